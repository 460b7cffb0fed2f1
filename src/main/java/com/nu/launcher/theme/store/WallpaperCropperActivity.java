/*
 * Lets the user crop an image and set the cropped region as the device wallpaper. onCreate decodes
 * the image named by the intent's data Uri (downsampled when WallpaperConfig.totalMemory is below
 * a threshold), or downloads the one in the "wallpaper_data" extra with WallpaperLoadTask, and
 * gives the bitmap to the crop view. The radio group sets the crop ratio to one or two screen
 * widths by the screen height. Apply runs a worker thread that crops, scales to the screen height,
 * sets the wallpaper, caches files, then finishes; failures reach the UI thread through
 * MessageHandler. The static cacheWallpaper copies an image and writes its thumbnail under
 * WallpaperConfigUtils.baseDir.
 */
package com.nu.launcher.theme.store;

import android.app.ActionBar;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import app.common.text.util.StringUtils;

import com.midelor.util.Prefs;
import com.nu.launcher.CropImageView;
import com.nu.launcher.R;
import com.nu.launcher.theme.store.config.WallpaperConfig;
import com.nu.launcher.theme.store.model.WallpaperEntry;
import com.nu.launcher.util.LauncherUtils;
import com.nu.launcher.util.WallpaperConfigUtils;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 裁剪壁纸的设置窗口
 */
public class WallpaperCropperActivity extends Activity {
    private RadioGroup cropModeGroup;
    private WallpaperManager wallpaperManager;
    private CropImageView cropView;
    /**
     * The decoded source image, kept so the reset button can put the untouched picture back into
     * the crop view.
     */
    private Bitmap bitmap = null;
    private String imagePath;
    private MessageHandler messageHandler;
    private Uri wallpaperUri;
    private WallpaperEntry wallpaperData;

    // 设置裁剪后的壁纸同步的方式
    private RadioGroup.OnCheckedChangeListener cropModeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The screen size is shared static state that may not be loaded yet; it is loaded once
            // and checked again, and if it is still not positive the ratio is left unchanged. With
            // a 1080x1920 screen the 2:1 option gives a 2160:1920 crop box.
            boolean isReady = WallpaperConfig.screenWidth > 0 && WallpaperConfig.screenHeight > 0;
            if (!isReady) {
                WallpaperConfig.loadConfig(WallpaperCropperActivity.this);
                isReady = WallpaperConfig.screenWidth > 0 && WallpaperConfig.screenHeight > 0;
            }
            if (isReady) {
                if (checkedId == R.id.stretch_to_ratio_1_1) {
                    cropView.setAspectRatio(WallpaperConfig.screenWidth, WallpaperConfig.screenHeight);
                } else if (checkedId == R.id.stretch_to_ratio_2_1) {
                    cropView.setAspectRatio(WallpaperConfig.screenWidth * 2, WallpaperConfig.screenHeight);
                }
            }
        }
    };

    // 确定选择比例和截取框后，点击确定按钮触发壁纸的切换显示
    private View.OnClickListener applyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The spinner is shown here and is hidden again only by MessageHandler on failure; on
            // success the activity finishes instead.
            findViewById(R.id.loading).setVisibility(View.VISIBLE);

            // 更新壁纸到LauncherNU即为当前使用的壁纸
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap croppedBitmap = cropView.getCroppedImage();

                        // If neither ratio option is checked, no desired dimensions are suggested
                        // and the wallpaper is set as cropped and scaled.
                        int mode = cropModeGroup.getCheckedRadioButtonId();
                        if (mode == R.id.stretch_to_ratio_2_1) {
                            // The desired dimensions are suggested before setBitmap is called, and
                            // sendWallpaperChange follows each suggestion.
                            wallpaperManager.suggestDesiredDimensions(
                                    WallpaperConfig.screenWidth * 2, WallpaperConfig.screenHeight);

                            LauncherUtils.sendWallpaperChange();
                        } else if (mode == R.id.stretch_to_ratio_1_1) {
                            wallpaperManager.suggestDesiredDimensions(
                                    WallpaperConfig.screenWidth, WallpaperConfig.screenHeight);

                            LauncherUtils.sendWallpaperChange();
                        }

                        // 设置制定比例或缩放后的裁剪框
                        croppedBitmap = scaleToScreen(croppedBitmap);

                        // 切换壁纸
                        wallpaperManager.setBitmap(croppedBitmap);

                        // 预加载壁纸
                        if (wallpaperUri != null)
                            cacheWallpaper(WallpaperCropperActivity.this, wallpaperUri, false);
                        if (wallpaperData != null) {
                            // Only the fetch happens here; the returned preview bitmap is not
                            // kept.
                            Picasso.with(WallpaperCropperActivity.this).load(wallpaperData.previewUrl).get();

                            Bitmap wallpaperBitmap = Picasso.with(WallpaperCropperActivity.this).load(wallpaperData.url).get();

                            // The full-size download, not the cropped bitmap, is what gets stored
                            // as the entry's .jpg and .png files.
                            saveWallpaperFiles(wallpaperBitmap, wallpaperData);
                        }

                        Intent data = new Intent();
                        data.putExtra("order", "finish");
                        // The result must be set before finish() so the caller receives RESULT_OK
                        // with order "finish".
                        setResult(Activity.RESULT_OK, data);
                        WallpaperCropperActivity.this.finish();

                    } catch (IOException e) {
                        e.printStackTrace();
                        if (messageHandler != null) {
                            messageHandler.sendEmptyMessage(MessageHandler.LOAD_FAIL);
                        }
                    } catch (Exception e) {
                        if (messageHandler != null) {
                            messageHandler.sendEmptyMessage(MessageHandler.LOAD_FAIL);
                        }
                    }
                    // The event is logged after both success and failure, since it sits outside
                    // the try.
                    Prefs.logEvent(getApplicationContext(), "KKPlay", "cropWallpaper");
                }
            }).start();
        }
    };

    // 关闭裁剪窗口
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WallpaperCropperActivity.this.finish();
        }
    };

    // 重置为照片的原始大小
    private View.OnClickListener resetClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            cropView.setBitmap(bitmap);
        }
    };

    /**
     * @param context
     * @param wallpaperUri
     * @param fileOverwrite 当制定文件已缓存时，如果设置为真，则覆盖之前的预加载结果，否则，直接放弃缓存工作
     * @return 放弃缓存时返回false
     */
	public static boolean cacheWallpaper(Context context, Uri wallpaperUri, boolean fileOverwrite) {
    	// Returns false without writing anything when the Uri is null or cannot be resolved to a
    	// file path.
    	if (wallpaperUri == null)
    		return false;

    	String imagePath = WallpaperConfigUtils.getPathFromUri(context, wallpaperUri);
    	if (imagePath == null)
    		return false;

    	// The id runs from the last "/" (kept) up to the last "."; for example "/sdcard/w/a.jpg"
    	// gives "/a". Without a dot after the last slash it runs to the end.
    	int idEnd = imagePath.lastIndexOf(".") > imagePath.lastIndexOf("/") ? imagePath.lastIndexOf(".") : imagePath.length();
    	String id = imagePath.substring(imagePath.lastIndexOf("/"), idEnd);

    	// 已经预加载过，并且不需要覆盖预加载文件，则返回false
		if (fileOverwrite) {
			// With fileOverwrite true, the target in baseDir is compared with the same name under
			// baseDir + "Cache/" by available() length; equal lengths, or any exception while
			// checking, abandon the work. For "/sdcard/w/a.jpg" the files are baseDir + "/a.jpg"
			// and baseDir + "Cache//a.jpg".
			File file = new File(StringUtils.join(new StringBuilder(), WallpaperConfigUtils.baseDir, imagePath.substring(imagePath.lastIndexOf("/"))));
			if (file.exists()) {
				FileInputStream fisDst = null;
				FileInputStream fisCache = null;
				try {
	    			fisDst = new FileInputStream(file);
					long lengthDst = fisDst.available();
					File fileCache = new File(WallpaperConfigUtils.baseDir + "Cache/" + imagePath.substring(imagePath.lastIndexOf("/")));
					if (fileCache.exists()) {
		    			fisCache = new FileInputStream(fileCache);
						long lengthCache = fisCache.available();
						if (lengthDst == lengthCache) {
							return false;
						}
					}
				} catch (Exception e) {
					return false;
				} finally {
					try {
						if (fisCache != null) {
							fisCache.close();
						}
					} catch (IOException e) {
					}
					try {
						if (fisDst != null) {
							fisDst.close();
						}
					} catch (IOException e) {
					}
				}
			}
		} else {
			// With fileOverwrite false, an existing target file is enough to skip caching.
			File file = new File(StringUtils.join(new StringBuilder(), WallpaperConfigUtils.baseDir, imagePath.substring(imagePath.lastIndexOf("/"))));
			if (file.exists()) {
				return false;
			}
		}

		// 原始大小的图片需要压缩为合适大小的缩略图
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The bounds-only pass fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeFile(imagePath, options);
		int imageHeight = options.outHeight;
		int imageWidth = options.outWidth;
		// The sample size targets a thumbnail of about 180x150 density-scaled pixels. With density
		// 3 and a 4000x3000 image: 3000/450 = 6.67 and 4000/540 = 7.41, so the cast gives 7.
		// Images smaller than the target give 0, which BitmapFactory treats as 1.
		options.inSampleSize = (int) Math.max(imageHeight / (WallpaperConfig.density * 150), imageWidth/ (WallpaperConfig.density * 180));
		options.inJustDecodeBounds = false;
    	// 获取原始大小缩略图
    	Bitmap thumbnail = BitmapFactory.decodeFile(imagePath, options);

		InputStream inputStream = null	;
		HttpURLConnection urlConnection = null;

		// Content Uris use the content resolver, file Uris use AssetManager or FileInputStream,
		// and "http" uses a connection with a six-second connect timeout. Any other scheme, or an
		// open that fails, leaves the stream null, so nothing is copied but the thumbnail is still
		// written.
		String scheme = wallpaperUri.getScheme();

		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			try {
				inputStream = context.getContentResolver().openInputStream(wallpaperUri);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			final List<String> segments = wallpaperUri.getPathSegments();
			if (segments != null && segments.size() > 1 && "android_asset".equals(segments.get(0))) {
				final AssetManager assets = context.getAssets();
				final StringBuilder assetPath = new StringBuilder();
				for (int i = 1; i < segments.size(); i++) {
					if (i > 1) {
						assetPath.append("/");
					}
					assetPath.append(segments.get(i));
				}
				try {
					inputStream = assets.open(assetPath.toString());
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				try {
					File file = new File(wallpaperUri.getPath());
					inputStream = new FileInputStream(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}

		} else if ("http".equals(scheme)) {
			try {
				URL url = new URL(wallpaperUri.toString());
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setDoInput(true);
				urlConnection.setConnectTimeout(6 * 1000);
				urlConnection.connect();
				inputStream = urlConnection.getInputStream();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The stream and the connection are kept together so the connection can be disconnected
		// after the stream has been closed.
		Pair<InputStream, HttpURLConnection> incomingPair = new Pair<>(inputStream, urlConnection);

		InputStream is = incomingPair.first;
		OutputStream os = null;
		try {
			File file = new File(WallpaperConfigUtils.baseDir + imagePath.substring(imagePath.lastIndexOf("/")));
			// Copying is skipped when there is no stream, or when the target exists and
			// overwriting was not requested.
			if (is == null || (file.exists() && !fileOverwrite)) {

			} else {
				os = new FileOutputStream(file);
				byte[] buffer = new byte[2048];
				int len = 0;
				// Bytes are copied in 2048-byte chunks until read returns 0 or -1.
				while ((len = is.read(buffer)) > 0) {
					os.write(buffer, 0, len);
				}
				os.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
			}
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
		}
		HttpURLConnection urlConnectionIncoming = incomingPair.second;
		if (urlConnectionIncoming != null) {
			urlConnectionIncoming.disconnect();
		}

		// 保存缩略图
		id = StringUtils.concat(id, ".png");
		try {
			File file = new File(WallpaperConfigUtils.baseDir + "thumb/" + id);
			// An existing thumbnail is kept unless fileOverwrite is true. A null thumbnail from a
			// failed decode throws here; the exception is printed and swallowed.
			if (file.exists() && !fileOverwrite) {
			} else {
				// os is reused here; the previous stream was already closed in the copy's finally
				// block.
				os = new FileOutputStream(file);
				if (thumbnail.compress(Bitmap.CompressFormat.PNG, 100, os)) {
                    os.flush();
				}
			}
		} catch (Exception e) {
				e.printStackTrace();
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
			}
		}

    	// True means the early checks passed, even if the copy or the thumbnail write failed and
    	// was only printed.
    	return true;
    }

	// 按屏幕高度等比缩放壁纸
    public Bitmap scaleToScreen(Bitmap bitmap) {
        if (bitmap == null)
            return null;

        // The factor maps the bitmap's height onto the screen height, and both sides are divided
        // by it so the aspect ratio is kept. A 2000x1500 crop on a 1920-high screen gives scale
        // 0.78125 and a 2560x1920 result.
        float scale = bitmap.getHeight() * 1.0f / WallpaperConfig.screenHeight;

        return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / scale), (int) (bitmap.getHeight() / scale), false);
    }

    public void saveWallpaperFiles(Bitmap wallpaperBitmap, WallpaperEntry wData) throws IOException {
        File pngDirectory = new File(StringUtils.join(new StringBuilder(), WallpaperConfigUtils.baseDir, "thumb/"));
        if (!pngDirectory.exists()) {
            pngDirectory.mkdir();
        }

        File imageDirectory = new File(WallpaperConfigUtils.baseDir);
        if (!imageDirectory.exists()) {
            imageDirectory.mkdir();
        }

        // The entry's fileName is used both as the .jpg name under baseDir and as the .png name
        // under "thumb/".
        String fileImage = wData.fileName, filePng = wData.fileName;
        fileImage = StringUtils.join(new StringBuilder(), fileImage, ".jpg");
        filePng = StringUtils.join(new StringBuilder(), filePng, ".png");

        File fImage = new File(imageDirectory, fileImage);

        File fPng = new File(pngDirectory, filePng);

        // Both files are checked by canonical path before anything is opened, so a name such as
        // "../x" that resolves outside its directory throws instead of writing.
        if (!isInsideDirectory(imageDirectory, fImage) || !isInsideDirectory(pngDirectory, fPng)) {
            throw new IOException("Invalid wallpaper file name: " + wData.fileName);
        }

        FileOutputStream foImage = null;
        FileOutputStream foPng = null;
        try {
            foImage = new FileOutputStream(fImage);
            foPng = new FileOutputStream(fPng);

            // The same bitmap is written twice, once as JPEG and once as PNG, at quality 100.
            wallpaperBitmap.compress(Bitmap.CompressFormat.JPEG, 100, foImage);

            wallpaperBitmap.compress(Bitmap.CompressFormat.PNG, 100, foPng);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A file that cannot be opened is rethrown to the caller; any other exception is
            // printed and swallowed, and the finally block still flushes and closes the streams
            // that were opened.
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (foPng != null) {
                foPng.flush();
                foPng.close();
            }
            if (foImage != null) {
                foImage.flush();
                foImage.close();
            }
        }
    }

    private static boolean isInsideDirectory(File directory, File file) throws IOException {
        // A trailing separator is added so that a directory "/d/wall" does not match a file in
        // "/d/wallpaper"; "/d/wall/" is only a prefix of paths inside it.
        String dirPath = directory.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * Built in onCreate on the main thread, so its messages are handled there and may touch views
     * and show toasts for the worker thread.
     */
    class MessageHandler extends Handler {
        public static final int LOAD_FAIL = 1001;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == LOAD_FAIL) {
                // The spinner is hidden only on failure, so the user can adjust the crop and try
                // again.
                findViewById(R.id.loading).setVisibility(View.INVISIBLE);

                Toast.makeText(getApplicationContext(),
                        R.string.set_background_failed,
                        Toast.LENGTH_SHORT).show();
            }
            super.handleMessage(msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cropper);

        wallpaperManager = WallpaperManager.getInstance(this);

        cropView = (CropImageView) findViewById(R.id.cropImageView);
        ImageView buttonClose = (ImageView) findViewById(R.id.close);
        ImageView buttonRestore = (ImageView) findViewById(R.id.restore);

        messageHandler = new MessageHandler();

        // The data Uri and the "wallpaper_data" extra are both optional; each one present is
        // loaded, and the downloaded image replaces the local one once it arrives.
        wallpaperUri = getIntent().getData();
        wallpaperData = (WallpaperEntry) getIntent().getSerializableExtra("wallpaper_data");
        if (wallpaperUri != null) {
            try {
                imagePath = WallpaperConfigUtils.getPathFromUri(this, wallpaperUri);

                // Below the memory threshold the image is downsampled to roughly the screen size;
                // otherwise it is decoded at full size.
                if (WallpaperConfig.totalMemory < 1000000L) {
                	// 内存较小时，按屏幕尺寸压缩原图
                	BitmapFactory.Options options = new BitmapFactory.Options();
                	options.inJustDecodeBounds = true;
                	BitmapFactory.decodeFile(imagePath, options);
                	int width = options.outWidth;
                	int height = options.outHeight;
                	if (width > WallpaperConfig.screenWidth || height > WallpaperConfig.screenHeight){
                		// Integer division chooses the sample size. A 4000x3000 image on a
                		// 1080x1920 screen gives max(3, 1) = 3.
                		options.inSampleSize = Math.max(width / WallpaperConfig.screenWidth, height / WallpaperConfig.screenHeight);
                	} else {
                		options.inSampleSize = 1;
                	}
                	options.inJustDecodeBounds = false;
                	bitmap = BitmapFactory.decodeFile(imagePath, options);
				} else {
					bitmap = BitmapFactory.decodeFile(imagePath);
				}

            } catch (Exception e) {
                // finish() does not return, so the code below still runs and sets whatever bitmap
                // was decoded.
                finish();
            }
            // A null bitmap means the file could not be decoded; the user is told, and the null is
            // still passed to the crop view.
            if (bitmap == null) {
                Toast.makeText(getApplicationContext(), R.string.unknown_image_format, Toast.LENGTH_SHORT).show();
            }

            cropView.setBitmap(bitmap);
        }
        if (wallpaperData != null) {
            // Runs on the shared thread pool so the download is not queued behind other
            // AsyncTasks.
            new WallpaperLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Uri.parse(wallpaperData.url));
        }

        cropView.setFixedAspectRatio(true);
        // The initial crop box uses the two-screen-wide ratio until a radio option changes it.
        cropView.setAspectRatio(2 * WallpaperConfig.screenWidth, WallpaperConfig.screenHeight);
        cropView.setGuidelines(0);

        cropModeGroup = (RadioGroup) findViewById(R.id.set_mode);
        cropModeGroup.setOnCheckedChangeListener(cropModeListener);

        ((Button) findViewById(R.id.apply_changes)).setOnClickListener(applyClickListener);

        buttonClose.setOnClickListener(closeClickListener);
        buttonRestore.setOnClickListener(resetClickListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getActionBar() != null) {
            ActionBar ab = getActionBar();
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The action bar's up button behaves like the back button.
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    class WallpaperLoadTask extends AsyncTask<Uri, Void, Bitmap> {
        public Context context;

        public WallpaperLoadTask(Context context) {
            super();
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            findViewById(R.id.loading).setVisibility(View.VISIBLE);
        }

        @Override
        protected Bitmap doInBackground(Uri... params) {
            try {
				// Any failure yields null; an OutOfMemoryError also requests a garbage collection
				// before returning.
				return Picasso.with(context).load(params[0]).get();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
			} catch (OutOfMemoryError e) {
				System.gc();
			}
			return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            if (result != null) {
                cropView.setBitmap(result);
            } else {
                // Without a downloaded image there is nothing to crop, so the activity is closed
                // and a toast is shown.
                finish();
                Toast.makeText(context, "Ooops! Time Out,try agian please!", Toast.LENGTH_LONG).show();
            }

            findViewById(R.id.loading).setVisibility(View.GONE);
        }
    }
}
