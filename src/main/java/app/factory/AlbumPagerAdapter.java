package app.factory;

public class AlbumPagerAdapter {
    /**
     * Each call returns a new AlbumPagerAdapter; nothing is cached or reused.
     */
    public static AlbumPagerAdapter create() {
        return new AlbumPagerAdapter();
    }
}
