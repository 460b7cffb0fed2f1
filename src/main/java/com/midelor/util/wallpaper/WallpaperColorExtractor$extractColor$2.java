/*
 * Runs one wallpaper colour extraction as a suspendable block for
 * WallpaperColorExtractor.extractColor. invokeSuspend first returns a cached result for the
 * current wallpaper id if there is one. It then returns Skipped for live or parallax-style
 * wallpapers. Otherwise it extracts a primary colour, using the platform's WallpaperColors on API
 * 27+ or swatches from the wallpaper bitmap below that. A result is cached under the wallpaper id
 * when that id is known and ColorInfoChecks allows it. A failed extraction comes back as Skipped,
 * so no path returns null.
 */
package com.midelor.util.wallpaper;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import j$.util.DesugarCollections;

import java.util.List;

import unnamed.ColorInfoChecks;
import unnamed.ColorPalette;
import unnamed.ColorSwatch;
import unnamed.ContinuationHandle;
import unnamed.DebugInfo;
import unnamed.ListHelpers;
import unnamed.PaletteBuilder;
import unnamed.ResultChecks;
import unnamed.SuspendBlock;
import unnamed.TaskScope;
import unnamed.TextSearch;
import unnamed.TwoArgFunction;
import unnamed.UnitValue;

@DebugInfo(c = "com.midelor.util.wallpaper.WallpaperColorExtractor$extractColor$2", f = "WallpaperColorExtractor.kt", l = {}, m = "invokeSuspend", v = 1)
final class WallpaperColorExtractor$extractColor$2 extends SuspendBlock implements TwoArgFunction {
    
    // The only captured state; every copy made by create carries the same context.
    public final Context context;
    
    // extractColor passes a null completion; the real one arrives through create.
    public WallpaperColorExtractor$extractColor$2(final Context context, final ContinuationHandle completion) {
        super(2, completion);
        this.context = context;
    }

    @Override
    public final ContinuationHandle create(final Object value, final ContinuationHandle completion) {
        final WallpaperColorExtractor$extractColor$2 wallpaperColorExtractor$extractColor$2 = new WallpaperColorExtractor$extractColor$2(this.context, completion);
        return wallpaperColorExtractor$extractColor$2;
    }

    @Override
    public final Object invoke(final Object scope, final Object completion) {
        // Every call runs on a new instance from create, started with the unit value as its
        // result.
        return ((WallpaperColorExtractor$extractColor$2)create((TaskScope) scope, (ContinuationHandle) completion)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        ResultChecks.throwIfFailure(result);
        final Context context = this.context;
        // -1 means no id is available, either below API 24 or after an error. The cache is then
        // neither read nor written, so every such call extracts again.
        final int id = WallpaperColorExtractor.getWallpaperId(context);
        if (id != -1) {
            // A hit skips the live and parallax checks as well, so a cached result stands until
            // the LRU cache evicts it.
            final WallpaperColorInfo wallpaperColorInfo = WallpaperColorExtractor.colorCache.get(new Integer(id));
            if (wallpaperColorInfo != null) {
                return wallpaperColorInfo;
            }
        }
        // Live wallpapers are skipped.
        dynamicCheck: {
            // getWallpaperInfo is null for a static image wallpaper, so reaching the Skipped
            // return means a live wallpaper component is set. An exception counts as not live, and
            // extraction continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    final WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(context).getWallpaperInfo();
                    if (wallpaperInfo == null) {
                        break dynamicCheck;
                    }
                    if (wallpaperInfo.getComponent() == null) {
                        break dynamicCheck;
                    }
                }
                catch (Exception ex) {
                    break dynamicCheck;
                }
                return new WallpaperColorInfo.Skipped("Dynamic wallpaper detected");
            }
        }
        // Parallax wallpapers are recognised by their component class name.
        parallaxCheck: {
            // Matches substrings of the component's class name against three markers. A missing
            // component or class name becomes "", which matches none of them and falls through to
            // extraction. An exception also falls through.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    final WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(context).getWallpaperInfo();
                    if (wallpaperInfo == null) {
                        break parallaxCheck;
                    }
                    final ComponentName component = wallpaperInfo.getComponent();
                    String className;
                    if (component == null || (className = component.getClassName()) == null) {
                        className = "";
                    }
                    if (!TextSearch.contains(className, "PreviewGLSurfaceView") && !TextSearch.contains(className, "LiveWallpaperRender")
                            && !TextSearch.contains(className, "ParallaxWallpaper")) {
                        break parallaxCheck;
                    }
                }
                catch (Exception ex) {
                    break parallaxCheck;
                }
                return new WallpaperColorInfo.Skipped("Parallax wallpaper detected");
            }
        }
        WallpaperColorInfo success;
        // On API 27+ the colour and its hints come from the platform's WallpaperColors.
        // extractColorInfo returns null on any failure.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            success = WallpaperColorExtractor.extractColorInfo(id, context);
        }
        else {
            success = null;
            try {
                // Only a BitmapDrawable holding an unrecycled bitmap is sampled. A null drawable,
                // any other drawable type or an exception leaves success null.
                final Drawable drawable = WallpaperManager.getInstance(context).getDrawable();
                if (drawable != null) {
                    BitmapDrawable bitmapDrawable;
                    if (drawable instanceof BitmapDrawable) {
                        bitmapDrawable = (BitmapDrawable)drawable;
                    }
                    else {
                        bitmapDrawable = null;
                    }
                    if (bitmapDrawable != null) {
                        final Bitmap bitmap = bitmapDrawable.getBitmap();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            final PaletteBuilder paletteBuilder = new PaletteBuilder(bitmap);
                            // Clears the builder's filters before generate, so none of them drop a
                            // colour from the swatches.
                            paletteBuilder.filters.clear();
                            final ColorPalette palette = paletteBuilder.generate();
                            ColorSwatch swatch;
                            // Chooses the dominant swatch first, then the first swatch in the
                            // list, then the fixed fallback below when there are no swatches.
                            if ((swatch = palette.dominantSwatch) == null) {
                                final List unmodifiableList = DesugarCollections.unmodifiableList(palette.swatches);
                                swatch = (ColorSwatch)ListHelpers.firstOrNull(unmodifiableList);
                            }
                            int color;
                            if (swatch != null) {
                                color = swatch.rgb;
                            }
                            else {
                                // opaque gray fallback
                                color = -7829368;
                            }
                            // The bitmap path has no colour hints, so colorHints is 0. The
                            // timestamp records when this extraction ran.
                            success = new WallpaperColorInfo.Success(color, System.currentTimeMillis(), 0, id);
                        }
                    }
                }
            }
            catch (Exception ex2) {
                success = null;
            }
        }
        // Skipped results return before this point, so only the extraction result can be cached,
        // and only under a known id.
        if (ColorInfoChecks.shouldCache(success) && id != -1) {
            WallpaperColorExtractor.colorCache.put(new Integer(id), success);
        }
        // A null from either path becomes Skipped with a fixed reason, after the cache step has
        // run.
        if (success == null) {
            return new WallpaperColorInfo.Skipped("Extraction failed");
        }
        return success;
    }
}
