/*
 * Builds comparators that compare by several selectors in order, and exposes a shared
 * reverse-order comparator.
 */
@file:JvmName("ComparisonsKt2")

package comparators

/**
 * Throws IllegalArgumentException when no selector is given.
 */
public fun <T> comparingBy(vararg selectors: (T) -> Comparable<*>?): Comparator<T> {
    selectors.size > 0 || throw IllegalArgumentException("Failed requirement.".toString())
    return Comparator { a,b -> compareWithSelectors(selectors, a, b) }
}

@Suppress("UNCHECKED_CAST")
public fun <T> reverseOrder(): Comparator<T> {
    return ReverseOrderComparator.INSTANCE as Comparator<T>
}

private fun <T> compareWithSelectors(selectors: Array<out (T) -> Comparable<*>?>, a: T, b: T): Int {
    return compareAllSelectors(a, b, selectors)
}

/**
 * Equal references compare as 0, and null sorts before any non-null value.
 */
public inline fun compareNullable(a: Comparable<Any?>?, b: Comparable<Any?>?): Int = when {
    a === b -> 0
    a == null -> -1
    b == null -> 1
    else -> a.compareTo(b)
}

/**
 * The first selector with a non-zero result decides: ages 30 and 30 give 0, then names "Ann" and
 * "Bob" give a negative result.
 */
@Suppress("UNCHECKED_CAST")
private fun <T> compareAllSelectors(a: T, b: T, selectors: Array<out (T) -> Comparable<*>?>): Int {
    for (selector in selectors) {
        val result = compareNullable(selector(a) as Comparable<Any?>?, selector(b) as Comparable<Any?>?)
        if (result != 0) {
            return result
        }
    }
    return 0;
}
