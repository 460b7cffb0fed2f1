package mathutils

/** Size helpers of the widget views. */
object MathUtils {
    @JvmStatic
    fun min(a: Int, b: Int) = kotlin.math.min(a, b)

    /** Side of the largest square that fits in width by height. */
    @JvmStatic
    fun squareSize(width: Int, height: Int) = min(width, height)
}
