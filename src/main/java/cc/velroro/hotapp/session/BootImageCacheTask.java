/*
 * Asks the server for the current start-page image of a key. When the returned timestamp differs
 * from the stored one, it records the new URL and timestamp in the ImageCache's storage and
 * deletes the image file cached for that key.
 */
package cc.velroro.hotapp.session;

import java.io.File;

import cc.velroro.hotapp.api.StartPageApi;
import cc.velroro.hotapp.model.StringPair;
import cc.velroro.hotapp.util.FileUtils;
import hk.taldazo.common.net.RequestResult;

class BootImageCacheTask implements Runnable {

    final ImageCache prefsHolder;
    /**
     * Used as the argument to StartPageApi and as the prefix of the stored keys and the file name.
     * For example, key x uses xBOOT_IMAGE_URL, xBOOT_IMAGE_TIME and x.jpg in the adv directory.
     */
    final String keyPrefix;

    BootImageCacheTask(ImageCache imagecache, String text) {
        prefsHolder = imagecache;
        keyPrefix = text;
    }

    public void run() {
        RequestResult result = StartPageApi.getStartPageUrl(prefsHolder.context, keyPrefix);
        // A null result or null data leaves the stored values and the file as they are.
        if (result != null) {

            StringPair stringpair = (StringPair) result.getData();
            if (stringpair != null) {
                String realkey = prefsHolder.storage.getString(keyPrefix.concat("BOOT_IMAGE_TIME"), null);
                if (!stringpair.getSecond().equals(realkey)) {
                    String url = stringpair.getFirst();
                    prefsHolder.storage.putString(keyPrefix.concat("BOOT_IMAGE_URL"), url);
                    prefsHolder.storage.putString(keyPrefix.concat("BOOT_IMAGE_TIME"), stringpair.getSecond());
                    File file = new File(StoragePaths.getAdvDir(prefsHolder.context).concat(keyPrefix).concat(".jpg"));
                    FileUtils.deleteRecursively(file);
                }
            }
        }
    }
}
