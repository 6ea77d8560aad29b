package api;

public class FacadeBase {

    public static AppController getAppController() {
        return controller.AppControllerImpl.getInstance();
    }

    public static ImageService getImageServiceByType(int type) {
        return controller.ImageServiceImpl.getInstance(type);
    }

    public static ImageService getImageService() {
        return controller.ImageServiceImpl.getInstance();
    }

}
