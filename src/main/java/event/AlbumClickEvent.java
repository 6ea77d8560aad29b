package event;

import com.app.model.protocol.bean.Album;

import java.util.List;

/**
 * Posted when a picture of an album is tapped, to open the picture preview: whose pictures they
 * are, where they come from ("from_album" or "from_dynamic"), the tapped picture and, for a post,
 * its id, like state and list position (handed back to the list when the preview closes).
 */
public class AlbumClickEvent {

    private int userId;
    private String dynamicId;
    private String from;
    private boolean like;
    private int position;
    private String likeNum;
    private int index;
    private String[] images;
    private List<Album> albums;
    private String nickname;
    private boolean canSave;

    public AlbumClickEvent() {
    }

    /**
     * The pictures of a user's album; index is the tapped one.
     */
    public AlbumClickEvent(int userId, String from, int index, List<Album> albums) {
        this.userId = userId;
        this.from = from;
        this.index = index;
        this.albums = albums;
    }

    /**
     * The pictures of a post at list position position; index is the tapped one.
     */
    public AlbumClickEvent(int userId, String dynamicId, String from, boolean like, int position, String likeNum,
                           int index, String[] images) {
        this.userId = userId;
        this.dynamicId = dynamicId;
        this.from = from;
        this.like = like;
        this.position = position;
        this.likeNum = likeNum;
        this.index = index;
        this.images = images;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String[] getImages() {
        return images;
    }

    public void setImages(String[] images) {
        this.images = images;
    }

    public List<Album> getAlbums() {
        return albums;
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean isCanSave() {
        return canSave;
    }

    public void setCanSave(boolean canSave) {
        this.canSave = canSave;
    }

    /**
     * The addresses of the pictures, in order: the post's images, else the album's files.
     */
    public String[] getUrls() {
        if (images != null) {
            return images;
        }
        if (albums == null) {
            return new String[0];
        }
        String[] urls = new String[albums.size()];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = albums.get(i).getFile_url();
        }
        return urls;
    }

    public boolean isFromDynamic() {
        return "from_dynamic".equals(from);
    }
}
