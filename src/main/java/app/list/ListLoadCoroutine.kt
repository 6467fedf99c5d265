/*
 * Hands a new empty item list and the given state to updates.
 */
package app.list

import M5.l_2
import M5.u_2
import w0.U

suspend fun Config.loadListItems(state: U) {
    val newItems = ArrayList<Any>()
    updates.i(l_2(newItems, 1, state))
}
