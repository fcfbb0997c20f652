/*
 * Adapts a no-argument function to a repository callback and ignores the repository.
 */
package app.mood

class RefreshCallback(private val func: () -> Unit) : (MoodTextRepository) -> Unit {
    override fun invoke(repository: MoodTextRepository) {
        func()
    }
}
