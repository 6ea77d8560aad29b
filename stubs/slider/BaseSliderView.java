// Stand-in for the slide type of the image slider library (a fork not served here): a slide's
// image url and the link it opens, and the listener of taps on a slide.
package slider;

public class BaseSliderView {

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    private String url;
    private String redirectUrl;

    /** The slide's image. */
    public String getUrl() {
        return url;
    }

    public BaseSliderView setUrl(String url) {
        this.url = url;
        return this;
    }

    /** Where a tap on the slide leads. */
    public String getRedirectUrl() {
        return redirectUrl;
    }

    public BaseSliderView setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
        return this;
    }
}
