/*
 * A height and width pair with value equality. For example, height 2 and width 3 hash to 31*2+3 =
 * 65.
 */
package app.model

class Coordinate(
    val height: Int,
    val width: Int
) {
    override fun equals(other: Any?): Boolean =
        this === other || (other is Coordinate && height == other.height && width == other.width)

    override fun hashCode(): Int = 31 * height + width

    override fun toString(): String {
        return "Coordinate(height=$height, width=$width)"
    }
}
