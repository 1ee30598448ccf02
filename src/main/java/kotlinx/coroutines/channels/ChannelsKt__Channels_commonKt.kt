/*
 * Holds a shared lambda that pairs any two values into a Pair.
 */
package kotlinx.coroutines.channels

internal object ChannelsKt__Channels_commonKt {

    internal val zip: (Any?, Any?) -> Pair<Any?, Any?> = { e1, e2 -> e1 to e2 }
}
