/*
 * Result types for wallpaper colour extraction, each with value-style equals and toString. Success
 * carries the extracted colour data and Skipped carries a reason. Error declares no fields, so any
 * two Error instances compare equal.
 */
package com.midelor.util.wallpaper;

/**
 * 壁纸颜色信息相关类型，封装成功、跳过或错误三种状态，供主颜色提取流程使用。
 */
public abstract class WallpaperColorInfo {

    /**
     * 壁纸颜色提取过程中遇到错误。
     */
    public static final class Error extends WallpaperColorInfo {

        @Override
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof WallpaperColorInfo.Error)) {
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            throw null;
        }

        @Override
        public final String toString() {
            return "Error(throwable=null, message=null)";
        }
    }
    
    /**
     * 壁纸主色提取成功，返回提取到的主色及相关信息。
     */
    public static final class Success extends WallpaperColorInfo {
        
        public final int primaryColor;
        
        /**
         * Platform colour hint bits, or 0 when they could not be read or the colour came from a
         * bitmap.
         */
        public final int colorHints;
        
        /**
         * May be -1 when extraction ran without a known wallpaper id.
         */
        public final int wallpaperId;
        
        /**
         * Milliseconds from System.currentTimeMillis at extraction time.
         */
        public final long extractTimestamp;
        
        /**
         * Parameter order differs from field order: the timestamp comes second, before colorHints
         * and wallpaperId.
         */
        public Success(final int primaryColor, final long extractTimestamp, final int colorHints, final int wallpaperId) {
            this.primaryColor = primaryColor;
            this.colorHints = colorHints;
            this.wallpaperId = wallpaperId;
            this.extractTimestamp = extractTimestamp;
        }
        
        @Override
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof WallpaperColorInfo.Success)) {
                return false;
            }
            WallpaperColorInfo.Success success = (WallpaperColorInfo.Success) other;
            if (primaryColor != success.primaryColor) {
                return false;
            }
            if (colorHints != success.colorHints) {
                return false;
            }
            if (wallpaperId != success.wallpaperId) {
                return false;
            }
            // The timestamp takes part in equality, so two extractions of the same wallpaper at
            // different times are not equal.
            return extractTimestamp == success.extractTimestamp;
        }
        
        @Override
        public final int hashCode() {
            // Uses the usual 31-multiplier chain. For primaryColor 1, colorHints 0, wallpaperId 2
            // it gives ((1*31+0)*31+2)*31 = 29853.
            int result = ((primaryColor * 31 + colorHints) * 31 + wallpaperId) * 31;
            long timestamp = this.extractTimestamp;
            // Folds the timestamp to an int the way Long.hashCode does, XORing its high and low 32
            // bits.
            return result + (int) (timestamp ^ timestamp >>> 32);
        }
        
        @Override
        public final String toString() {
            return new StringBuilder("Success(primaryColor=").append(primaryColor).append(", colorHints=").append(colorHints)
                    .append(", wallpaperId=").append(wallpaperId).append(", extractTimestamp=").append(extractTimestamp).append(")").toString();
        }
    }
    
    /**
     * 跳过提取，附原因说明。
     */
    public static final class Skipped extends WallpaperColorInfo {
        
        public final String reason;
        
        /**
         * reason must not be null, because equals and hashCode call methods on it.
         */
        public Skipped(String reason) {
            this.reason = reason;
        }
        
        @Override
        public final boolean equals(Object other) {
            if (this != other) {
                if (other instanceof WallpaperColorInfo.Skipped) {
                    WallpaperColorInfo.Skipped skipped = (WallpaperColorInfo.Skipped) other;
                    if (reason.equals(skipped.reason)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }
        
        @Override
        public final int hashCode() {
            return reason.hashCode();
        }
        
        @Override
        public final String toString() {
            return "Skipped(reason=" + reason + ")";
        }
    }
    
    public static final class Companion {
    }
}
