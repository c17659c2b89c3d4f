/*
 * Downloads one boot image into the adv directory as name.jpg. Its URL is stored in the owning
 * cache's storage under the image name plus BOOT_IMAGE_URL. Nothing happens when no URL is stored
 * or the file already exists.
 */
package cc.velroro.hotapp.session;

import android.text.TextUtils;

import cc.velroro.hotapp.util.FileUtils;

import hk.taldazo.common.net.HttpExecutor;

import java.net.HttpURLConnection;

class BootImageDownloader implements Runnable {
    final String imageName;
    final ImageCache owner;

    BootImageDownloader(ImageCache ownerCache, String name) {
        owner = ownerCache;
        imageName = name;
    }

    @Override
    public void run() {
        String url = owner.storage.getString(imageName.concat("BOOT_IMAGE_URL"),
                null);
        if (!TextUtils.isEmpty(url)) {
            String imagePath =
                    StoragePaths.getAdvDir(owner.context).concat(imageName)
                            .concat(".jpg");

            if (!FileUtils.fileExists(imagePath)) {
                int response_code = HttpExecutor.download(url, imagePath);
                // Any non-200 response removes the file, so a bad download is not kept and the
                // next run fetches it again.
                if (response_code != HttpURLConnection.HTTP_OK) {
                    FileUtils.deleteRecursively(imagePath);
                }
            }
        }

    }
}
