/*
 * Checks following and rating stores and managing favourite products through the store page, the
 * store reviews screen, the rate screen, the favourites list and the followed-stores list. Each UI
 * action is checked twice: on screen, and against server state read back through the app's own API
 * client with check. Private helpers wrap the API calls that seed or read that state, plus the
 * launch-and-wait steps for each screen, so each test runs as sign in, seed, open, act, compare.
 * Follow and like calls toggle on the server, so repeating one undoes it, and some tests rely on
 * that to clear fixture state.
 */
package com.brareto.koshk.browse

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brareto.koshk.R
import com.brareto.koshk.ServerRule
import com.brareto.koshk.click
import com.brareto.koshk.launch
import com.brareto.koshk.signIn
import com.brareto.koshk.started
import com.brareto.koshk.ui.activities.FollowUpStoresActivity
import com.brareto.koshk.ui.activities.LoginActivity
import com.brareto.koshk.ui.activities.MainActivity
import com.brareto.koshk.ui.activities.ProductDetailsActivity
import com.brareto.koshk.ui.activities.RateStoreActivity
import com.brareto.koshk.ui.activities.sidemenu.FavoriteActivity
import com.brareto.koshk.ui.activities.sidemenu.MyFollowUpStoresActivity
import com.brareto.koshk.waitToast
import com.brareto.koshk.waitUntil
import com.brareto.koshk.dialog
import com.brareto.koshk.row
import com.brareto.koshk.text
import com.brareto.koshk.settle
import com.brareto.koshk.snackbar
import com.brareto.koshk.app
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FollowAndFavouriteJobsTest {
    @get:Rule val rule = ServerRule()

    /**
     * Ids of the stores the user follows, in server order. Callers compare whole lists, so order
     * matters as well as membership.
     */
    private fun followed(token: String) = check { api.followedSellers("Bearer $token", "en", null) }.data.map { it.id }
    /**
     * Toggles the follow state of [store]. A second call with the same id unfollows it again.
     */
    private fun follow(token: String, store: Int) = check { api.followStore("Bearer $token", "en", store) }
    private fun like(token: String, product: Int) = check { api.likeProduct("Bearer $token", "en", product) }

    private fun storeReviews(id: Int): FollowUpStoresActivity {
        val screen = launch<FollowUpStoresActivity>(Intent(app, FollowUpStoresActivity::class.java).putExtra("storeId", id))
        // Any non-empty store name counts as loaded. Callers that need a particular store assert
        // the name themselves.
        waitUntil("store reviews") { screen.v<TextView>(R.id.txt_productName).text.isNotEmpty() }
        return screen
    }

    private fun followedStores(): Pair<MyFollowUpStoresActivity, RecyclerView> {
        val screen = launch<MyFollowUpStoresActivity>()
        val list = screen.v<RecyclerView>(R.id.rvRecycle)
        // Either outcome ends the wait: an adapter was set, or the empty notice is visible. That
        // lets the helper serve both populated and empty lists.
        waitUntil("followed stores") { list.adapter != null || screen.v<View>(R.id.layNoItem).visibility == View.VISIBLE }
        return screen to list
    }

    /**
     * Opens the sort dialog, picks the radio view [option] and confirms. dialog() is looked up
     * again at each step rather than held.
     */
    private fun sortFollowed(screen: MyFollowUpStoresActivity, option: Int) {
        screen.v<View>(R.id.image_filter).click()
        dialog().v<View>(option).click()
        dialog().v<View>(R.id.btn_confirm).click()
    }

    @Test
    fun followingAndUnfollowingAStore() {
        val token = signIn().token
        val (_, page) = openStore(2, "Tech Corner")
        val button = page.v<TextView>(R.id.butt_follow)
        val count = page.v<TextView>(R.id.txt_followerNum)
        // Store 2 starts with no followers, and the user follows only store 1, as the id lists
        // below confirm.
        assertEquals("Follow" to "0", button.text to count.text)
        button.click()
        waitUntil("followed") { button.text == "Following" }
        assertEquals("1", count.text)
        assertEquals(listOf(1, 2), followed(token))
        button.click()
        waitUntil("unfollowed") { button.text == "Follow" }
        assertEquals("0", count.text)
        assertEquals(listOf(1), followed(token))

        // The reviews screen has its own follow button. Following store 4 there appends it after
        // store 1 on the server and shows the saved snackbar.
        val reviews = storeReviews(4)
        reviews.v<View>(R.id.butt_follow).click()
        waitUntil("followed from the reviews page") { reviews.v<TextView>(R.id.butt_follow).text == "Following" }
        assertEquals("1", reviews.v<TextView>(R.id.txt_followerNum).text)
        waitUntil("saved") { snackbar(reviews) == "Changes saved" }
        assertEquals(listOf(1, 4), followed(token))
    }

    @Test
    fun aStoresReviewsAndInfoOpenFromItsPageAndSort() {
        val token = signIn().token
        // A 2-star review from this user gives store 1 two reviews whose order flips when they are
        // sorted by rate.
        check { api.reviewStore("Bearer $token", "en", 2f, 1, "Too pricey") }
        val (main, page) = openStore(1, "Fresh Basket")
        page.v<View>(R.id.image_shop).click()
        val intent = started(main, FollowUpStoresActivity::class.java)
        assertEquals(1, intent.getIntExtra("storeId", 0))

        val screen = launch<FollowUpStoresActivity>(intent)
        waitUntil("store info") { screen.v<TextView>(R.id.txt_productName).text == "Fresh Basket" }
        // The fixture user already follows store 1, so the button reads Following and the count is
        // 1.
        assertEquals("Following" to "1", screen.v<TextView>(R.id.butt_follow).text to screen.v<TextView>(R.id.txt_followerNum).text)
        val list = screen.v<RecyclerView>(R.id.rv_reviews)
        assertEquals(listOf("Sara Ahmed", "Omar Ali"), list.texts(R.id.txt_userName))
        screen.v<View>(R.id.imageSortReviews).click()
        dialog().v<View>(R.id.highRate).click()
        dialog().v<View>(R.id.btn_confirm).click()
        waitUntil("best first") { list.texts(R.id.txt_userName) == listOf("Omar Ali", "Sara Ahmed") }
    }

    @Test
    fun ratingAStoreSendsTheReview() {
        val token = signIn().token
        // Store 99 has no data, yet the rate button still starts the rate screen with that id.
        // settle first lets the screen's pending work run.
        val unknown = launch<FollowUpStoresActivity>(Intent(app, FollowUpStoresActivity::class.java).putExtra("storeId", 99))
        settle()
        unknown.v<View>(R.id.rate_store).click()
        assertEquals("rate opens with no store loaded", 99, started(unknown, RateStoreActivity::class.java).getIntExtra("storeId", 0))

        val screen = storeReviews(2)
        screen.v<View>(R.id.rate_store).click()
        val intent = started(screen, RateStoreActivity::class.java)
        // The store id, its loaded name and the source "store" travel as extras, compared as one
        // list so a mismatch shows all three.
        assertEquals(listOf("2", "Tech Corner", "store"),
            listOf(intent.getIntExtra("storeId", 0).toString(), intent.getStringExtra("name"), intent.getStringExtra("from")))

        val rate = launch<RateStoreActivity>(intent)
        rate.v<RatingBar>(R.id.rate_store).rating = 5f
        rate.v<EditText>(R.id.txt_opinion).setText("Great service")
        rate.v<View>(R.id.butt_sendReview).click()
        waitToast("Thank you for your rating")
        // A successful send finishes the screen. The server then holds a review flagged mine == 1
        // carrying the typed comment and rating 5.0.
        assertTrue(rate.isFinishing)
        val mine = check { api.sellerReviews("Bearer $token", "en", 2, null, null) }.data.reviews.first { it.mine == 1 }
        assertEquals("Great service" to 5.0, mine.comment to mine.rate)
    }

    @Test
    fun guestsAreSentToLogInToFollowOrRateAStore() {
        // No signIn here: as a guest, follow and rate both send the user to login and change
        // nothing, so the follower count stays 0.
        val (main, page) = openStore(2, "Tech Corner")
        page.v<View>(R.id.butt_follow).click()
        started(main, LoginActivity::class.java)
        waitToast("Please log in first")

        val screen = storeReviews(2)
        screen.v<View>(R.id.rate_store).click()
        started(screen, LoginActivity::class.java)
        screen.v<View>(R.id.butt_follow).click()
        started(screen, LoginActivity::class.java)
        assertEquals("0", screen.v<TextView>(R.id.txt_followerNum).text)
    }

    @Test
    fun favouritesListOpenAndRemove() {
        val token = signIn().token
        // Product 1 is already a favourite, so liking product 2 gives the two rows waited for
        // below.
        like(token, 2)
        val screen = launch<FavoriteActivity>()
        val list = screen.v<RecyclerView>(R.id.rvRecycle)
        waitUntil("favourites") { list.adapter?.itemCount == 2 }
        val row = list.row(0)
        // Row 0 is product 1: its name, its price with currency, and its discount as the adapter
        // formats it.
        assertEquals(listOf("Red apples", "10.0 SAR", "16 %"),
            listOf(R.id.txt_productName, R.id.txt_price, R.id.txt_discount).map { row.findViewById<TextView>(it).text.toString() })
        // On a favourite row, this button opens product details for that row's product id.
        row.findViewById<View>(R.id.butt_addToShopping).click()
        assertEquals(1, started(screen, ProductDetailsActivity::class.java).getIntExtra("productId", 0))

        // Removal needs the confirmation dialog's yes. Only then does the server drop product 1,
        // leaving product 2.
        row.findViewById<View>(R.id.butt_deleteCard).click()
        dialog().v<View>(R.id.butt_yes).click()
        waitUntil("removed") { list.adapter?.itemCount == 1 }
        assertEquals(listOf(2), check { api.getFavorites("Bearer $token", "en") }.data.map { it.id })
        val left = list.row(0)
        assertEquals("6.0 SAR", left.text(R.id.txt_price))
        // The remaining row shows only its price; its old-price and discount views are not shown.
        assertEquals(listOf(false, false), listOf(R.id.txt_productPrice2, R.id.txt_discount).map { left.findViewById<View>(it).isShown })
    }

    @Test
    fun followedStoresSortSearchUnfollowAndOpen() {
        val token = signIn().token
        // The user follows the fixture's store 1 plus stores 2 and 4, and rates store 4 at 5. The
        // names, distances and ratings below are in the server's order.
        follow(token, 2); follow(token, 4)
        check { api.reviewStore("Bearer $token", "en", 5f, 4, "") }
        val (screen, list) = followedStores()
        assertEquals(listOf("Fresh Basket", "Tech Corner", "Home Plus"), list.texts(R.id.txt_productName))
        assertEquals(listOf("2.3", "2.4", "11.3"), list.texts(R.id.txt_distance))
        assertEquals(listOf("(4.0 / 5 )", "(3.0 / 5 )", "(5.0 / 5 )"), list.texts(R.id.txt_rate))

        sortFollowed(screen, R.id.highRate)
        waitUntil("best rated first") { list.texts(R.id.txt_productName) == listOf("Home Plus", "Fresh Basket", "Tech Corner") }

        // After the rate sort, row 0 is store 4. Its follow button unfollows it, which removes the
        // row and leaves stores 1 and 2 on the server.
        list.row(0).findViewById<View>(R.id.butt_follow).click()
        waitUntil("unfollowed") { list.adapter?.itemCount == 2 }
        assertEquals(listOf(1, 2), followed(token))

        screen.v<View>(R.id.image_search).click()
        assertEquals(View.VISIBLE, screen.v<View>(R.id.layoutSearch).visibility)
        // Matching is case-insensitive ("TECH" finds "Tech Corner") and is applied to the shown
        // list at once, with no wait.
        screen.v<EditText>(R.id.edFilterSearch).setText("TECH")
        assertEquals(listOf("Tech Corner"), list.texts(R.id.txt_productName))

        list.row(0).click()
        val next = started(screen, MainActivity::class.java)
        // A row opens MainActivity with from=1 and the store id, the same extras openStore
        // launches with.
        assertEquals(1 to 2, next.getIntExtra("from", 0) to next.getIntExtra("storeId", 0))
    }

    @Test
    fun emptyNoticesAndOldRowsFollowTheLists() {
        val token = signIn().token
        // Liking product 1 toggles off the fixture's like, so this list starts empty.
        like(token, 1)
        val favourites = Robolectric.buildActivity(FavoriteActivity::class.java).setup()
        waitUntil("no favourites") { favourites.get().v<View>(R.id.layNoItem).visibility == View.VISIBLE }
        like(token, 2)
        // Pausing and resuming reloads the list. The empty notice must hide once a row appears.
        favourites.pause().resume()
        waitUntil("a favourite") { favourites.get().v<RecyclerView>(R.id.rvRecycle).adapter?.itemCount == 1 }
        assertEquals(View.GONE, favourites.get().v<View>(R.id.layNoItem).visibility)
        like(token, 2)
        favourites.pause().resume()
        waitUntil("no favourites again") { favourites.get().v<View>(R.id.layNoItem).visibility == View.VISIBLE }
        // Emptied again, the list view itself must not stay visible with the old row.
        assertFalse("the old favourite goes", favourites.get().v<View>(R.id.rvRecycle).isShown)

        // This unfollows the fixture's store 1, so the followed list opens empty.
        follow(token, 1)
        val (screen, list) = followedStores()
        assertEquals(View.VISIBLE, screen.v<View>(R.id.layNoItem).visibility)
        follow(token, 3)
        // Confirming a sort refetches the followed stores. That is how the follow of store 3, made
        // through the API, reaches the screen.
        sortFollowed(screen, R.id.closest)
        waitUntil("a followed store") { list.adapter?.itemCount == 1 }
        assertEquals(View.GONE, screen.v<View>(R.id.layNoItem).visibility)
        follow(token, 3)
        sortFollowed(screen, R.id.closest)
        waitUntil("no followed store again") { screen.v<View>(R.id.layNoItem).visibility == View.VISIBLE }
        // An emptied list must also drop its old rows; a missing adapter counts as 0.
        assertEquals("the old store goes", 0, list.adapter?.itemCount ?: 0)
        // With nothing listed, the search button leaves the search bar hidden.
        screen.v<View>(R.id.image_search).click()
        assertEquals(View.GONE, screen.v<View>(R.id.layoutSearch).visibility)
    }
}
