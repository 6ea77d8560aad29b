package transfer;

import java.util.HashMap;

/**
 * Named values handed to a DownloadCallback together with the path or key.
 */
public class DownloadResult extends HashMap<String, Object> {
}
