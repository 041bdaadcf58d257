/*
 * Tests the product details screen and its reviews: the fields shown, variant picks that change
 * price and stock, quantity bounds, liking on the page and on store cards, sharing, sorting
 * reviews, liking and reporting reviews, rating a product, and the guest paths to login. Product
 * pages are built with an ActivityController so a test can pause and resume them. Server state is
 * read back through the app's API client with check after each action, and cart state through the
 * cart package's helpers.
 */
package com.brareto.koshk.browse

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.brareto.koshk.R
import com.brareto.koshk.ServerRule
import com.brareto.koshk.account.newAccount
import com.brareto.koshk.click
import com.brareto.koshk.launch
import com.brareto.koshk.signIn
import com.brareto.koshk.started
import com.brareto.koshk.ui.activities.LoginActivity
import com.brareto.koshk.ui.activities.MainActivity
import com.brareto.koshk.ui.activities.ProductDetailsActivity
import com.brareto.koshk.ui.activities.ProductReviewsActivity
import com.brareto.koshk.ui.activities.RateStoreActivity
import com.brareto.koshk.waitToast
import com.brareto.koshk.waitUntil
import com.brareto.koshk.dialog
import com.brareto.koshk.row
import com.brareto.koshk.scrollAwayAndBack
import com.brareto.koshk.settle
import com.brareto.koshk.snackbar
import com.brareto.koshk.app
import com.brareto.koshk.cart.cartRows
import com.brareto.koshk.cart.clearCart
import com.like.LikeButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class ProductJobsTest {
    @get:Rule val rule = ServerRule()

    /** Opens product [id] and waits for it and for the answers to its variant rows' first picks, which reset the count. */
    private fun productPage(id: Int, name: String): ActivityController<ProductDetailsActivity> {
        val page = Robolectric.buildActivity(ProductDetailsActivity::class.java, Intent(app, ProductDetailsActivity::class.java).putExtra("productId", id)).setup()
        waitUntil("product $name") { page.get().v<TextView>(R.id.txt_productName).text == name }
        settle()
        return page
    }

    private fun product(id: Int, name: String) = productPage(id, name).get()

    /**
     * Waits for at least one review row, so it needs a product that has reviews.
     */
    private fun reviews(id: Int): RecyclerView {
        val screen = launch<ProductReviewsActivity>(Intent(app, ProductReviewsActivity::class.java).putExtra("productId", id))
        val list = screen.v<RecyclerView>(R.id.rvRecycle)
        waitUntil("reviews") { (list.adapter?.itemCount ?: 0) > 0 }
        return list
    }

    private fun favourites(token: String) = check { api.getFavorites("Bearer $token", "en") }.data.map { it.id }
    private fun productReviews(token: String, id: Int) = check { api.productReviews("Bearer $token", "en", id, null, null) }.data

    /** Picks [choice] in the spinner of feature [row], once the rows' first picks have been answered. */
    private fun ProductDetailsActivity.pick(row: Int, choice: Int) {
        settle()
        // Only this row's spinner changes here. The page's price, stock and overview follow once
        // the server answers for that variant.
        v<RecyclerView>(R.id.rv_feature).row(row).findViewById<Spinner>(R.id.spin_feature).setSelection(choice, false)
    }

    private fun text(screen: ProductDetailsActivity, id: Int) = screen.v<TextView>(id).text.toString()

    @Test
    fun productDetailsShowTheProduct() {
        val screen = product(1, "Red apples")
        // Current price, old price, store, category, stock and count are read as one list, so a
        // single failure shows every field.
        assertEquals(listOf("10 SAR", "12 SAR", "Fresh Basket", "Groceries", "50", "1"),
            listOf(R.id.txt_productPrice, R.id.txt_productPrice2, R.id.txt_storeName, R.id.txt_categoriesName,
                R.id.txt_availableNumber, R.id.txt_number).map { text(screen, it) })
        assertEquals("Crisp red apples, 1 kg bag.", text(screen, R.id.txt_overview))
        assertEquals(3, screen.v<ViewPager>(R.id.sliderVp).adapter!!.count)
        assertEquals("Weight", screen.v<RecyclerView>(R.id.rv_feature).texts(R.id.txt_featureName)[0])
        assertEquals("Local farms", screen.v<RecyclerView>(R.id.rv_options).texts(R.id.txt_value)[0])
        assertEquals("Omar Ali", screen.v<RecyclerView>(R.id.rv_reviews).texts(R.id.txt_userName)[0])
    }

    @Test
    fun pickingAVariantShowsItsPriceAndStock() {
        clearCart()
        val page = productPage(3, "Nova phone")
        val screen = page.get()
        assertEquals("1700 SAR", text(screen, R.id.txt_productPrice2))
        assertEquals(listOf("Colour", "Storage"), screen.v<RecyclerView>(R.id.rv_feature).texts(R.id.txt_featureName))
        // The count is raised to 5 before switching variants. The 128 GB variant has stock 3, and
        // the count drops back to 1.
        repeat(4) { screen.v<View>(R.id.butt_increase).click() }
        // The rows are scrolled away and back before the pick, so the pick lands on holders that
        // were bound again.
        screen.v<RecyclerView>(R.id.rv_feature).scrollAwayAndBack()
        screen.pick(1, 1)
        waitUntil("128 GB variant") { text(screen, R.id.txt_productPrice) == "1800 SAR" }
        assertEquals(listOf("3", "1"), listOf(text(screen, R.id.txt_availableNumber), text(screen, R.id.txt_number)))
        assertEquals("Nova phone, black, 128 GB.", text(screen, R.id.txt_overview))
        // The 128 GB variant has no old price, so both the old price and its strike line are
        // hidden.
        assertFalse("no old price", screen.v<View>(R.id.txt_productPrice2).isShown || screen.v<View>(R.id.txt_line).isShown)

        // Back from the reviews, the chosen variant is the one that goes to the cart.
        screen.v<View>(R.id.txt_all).click()
        // pause() then resume() runs the page's leave-and-return lifecycle. settle lets any work
        // from resuming finish before adding to the cart.
        page.pause().resume()
        settle()
        screen.v<View>(R.id.butt_addToCard).click()
        // The cart line carries groupId 5 and the picked variant's price 1800, not the product's
        // base price.
        assertEquals(5 to 1800, cartRows("the cart line") { it.size == 1 }[0].let { it.groupId to it.price })

        // Colour option 1 with storage still at 128 GB is a combination the server reports as
        // unavailable, with stock 0.
        screen.pick(0, 1)
        waitUntil("no white 128 GB") { text(screen, R.id.txt_overview) == "This choice is not available" }
        assertEquals("0", text(screen, R.id.txt_availableNumber))
    }

    @Test
    fun quantityStaysBetweenOneAndTheStock() {
        val screen = product(3, "Nova phone")
        // Four taps raise the count from 1 to the stock of 5. A fifth tap is refused with a
        // snackbar, and five decreases stop at the lower bound of 1.
        repeat(4) { screen.v<View>(R.id.butt_increase).click() }
        assertEquals("5", text(screen, R.id.txt_number))
        screen.v<View>(R.id.butt_increase).click()
        waitUntil("enough") { snackbar(screen) == "No more items in stock" }
        assertEquals("5", text(screen, R.id.txt_number))
        repeat(5) { screen.v<View>(R.id.butt_decrease).click() }
        assertEquals("1", text(screen, R.id.txt_number))
    }

    @Test
    fun likingAndUnlikingAProductOnItsPageAndOnACard() {
        val token = signIn().token
        val screen = product(2, "Fresh milk")
        val heart = screen.v<LikeButton>(R.id.image_heart)
        assertFalse(heart.isLiked)
        heart.click()
        // The heart updates the server on its own schedule, so the favourites are polled until
        // product 2 appears, then until it is gone.
        waitUntil("liked on the server") { 2 in favourites(token) }
        heart.click()
        waitUntil("unliked on the server") { 2 !in favourites(token) }

        val main = launch<MainActivity>(Intent(app, MainActivity::class.java).putExtra("from", 1).putExtra("storeId", 1))
        val list = main.shown().requireView().findViewById<RecyclerView>(R.id.rv_products)
        waitUntil("store products") { list.adapter?.itemCount == 2 }
        // Product 1 is a favourite in the fixture, so its card heart starts liked.
        assertTrue(list.row(0).findViewById<LikeButton>(R.id.image_heart).isLiked)
        list.row(1).findViewById<LikeButton>(R.id.image_heart).click()
        // Liking the second card adds product 2 after product 1 on the server.
        waitUntil("card like on the server") { favourites(token) == listOf(1, 2) }
        assertTrue("still liked once scrolled back", list.scrollAwayAndBack().row(1).findViewById<LikeButton>(R.id.image_heart).isLiked)
    }

    @Test
    fun sharingAProductSendsItsLink() {
        val screen = product(1, "Red apples")
        screen.v<View>(R.id.imageShare).click()
        val share = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        // The shared text is the server's base URL without its api/ suffix, followed by product/
        // and the id.
        assertEquals("${rule.server.baseUrl.removeSuffix("api/")}product/1", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun aProductsReviewsOpenAndSortByRate() {
        val token = signIn().token
        // A 2.0 review from this user gives product 1 two reviews whose order swaps when they are
        // sorted by rate.
        check { api.reviewProduct("Bearer $token", "en", 2.0, 1, "Too small") }
        val screen = product(1, "Red apples")
        screen.v<View>(R.id.txt_all).click()
        val intent = started(screen, ProductReviewsActivity::class.java)
        assertEquals(1, intent.getIntExtra("productId", 0))

        val reviewsScreen = launch<ProductReviewsActivity>(intent)
        val list = reviewsScreen.v<RecyclerView>(R.id.rvRecycle)
        waitUntil("reviews") { list.adapter?.itemCount == 2 }
        assertEquals(listOf("Sara Ahmed", "Omar Ali"), list.texts(R.id.txt_userName))
        reviewsScreen.v<View>(R.id.image_filter).click()
        dialog().v<View>(R.id.highRate).click()
        dialog().v<View>(R.id.btn_confirm).click()
        waitUntil("best first") { list.texts(R.id.txt_userName) == listOf("Omar Ali", "Sara Ahmed") }
    }

    @Test
    fun likingAndReportingAReview() {
        // A second account posts the review, so row 0 belongs to someone else and the signed-in
        // user may like and report it.
        check { api.reviewProduct("Bearer " + rule.newAccount("0555555555"), "en", 3.0, 1, "Fine") }
        val token = signIn().token
        val list = reviews(1)
        list.row(0).findViewById<View>(R.id.image_like).click()
        waitUntil("like counted") { list.row(0).findViewById<TextView>(R.id.txt_likeCount).text == "1" }
        assertEquals(1, productReviews(token, 1)[0].likedByMe)

        list.row(0).findViewById<View>(R.id.txt_spam).click()
        waitUntil("reported") { list.row(0).findViewById<TextView>(R.id.txt_spam).text == "Reported" }
        assertEquals(1, productReviews(token, 1)[0].spamedByMe)
        // The tap goes to a row bound again after scrolling, so its reported state must come from
        // the data and not only from the view. The first review stays reported once, and the
        // second is never reported.
        list.scrollAwayAndBack().row(0).findViewById<View>(R.id.txt_spam).performClick()
        settle()
        assertEquals("the reported label sends nothing", listOf(1, 0), productReviews(token, 1).map { it.spamedByMe })
    }

    @Test
    fun ratingAProductSendsTheReview() {
        val token = signIn().token
        val screen = product(2, "Fresh milk")
        screen.v<View>(R.id.rate_store).click()
        val intent = started(screen, RateStoreActivity::class.java)
        // For a product the id travels in the "product" extra rather than "storeId", and "from" is
        // "product".
        assertEquals(listOf("2", "Fresh milk", "product"),
            listOf(intent.getIntExtra("product", 0).toString(), intent.getStringExtra("name"), intent.getStringExtra("from")))

        val rate = launch<RateStoreActivity>(intent)
        // The rate screen shows the signed-in user's name.
        assertEquals("Sara Ahmed", rate.v<TextView>(R.id.txt_userName).text)
        rate.v<RatingBar>(R.id.rate_store).rating = 4f
        rate.v<EditText>(R.id.txt_opinion).setText("Tasty")
        rate.v<View>(R.id.butt_sendReview).click()
        waitToast("Thank you for your rating")
        assertTrue(rate.isFinishing)
        // single() requires exactly one review of product 2 after the send.
        val mine = productReviews(token, 2).single()
        assertEquals("Tasty" to 4.0, mine.comment to mine.rate)
    }

    @Test
    fun aProductReviewNeedsAComment() {
        val token = signIn().token
        val rate = launch<RateStoreActivity>(Intent(app, RateStoreActivity::class.java)
            .putExtra("product", 2).putExtra("name", "Fresh milk").putExtra("from", "product"))
        // With an empty comment, the send sets an error on the field, keeps the screen open and
        // posts nothing.
        rate.v<View>(R.id.butt_sendReview).click()
        assertEquals("This field is required", rate.v<EditText>(R.id.txt_opinion).error)
        assertFalse(rate.isFinishing)
        assertTrue(productReviews(token, 2).isEmpty())
    }

    @Test
    fun guestsAreAskedToLogInToLikeRateOrReact() {
        val screen = product(1, "Red apples")
        val heart = screen.v<LikeButton>(R.id.image_heart)
        // As a guest, the heart shows a toast and is not left liked, and rating opens login
        // instead.
        heart.click()
        waitToast("Please log in first")
        assertFalse(heart.isLiked)
        screen.v<View>(R.id.rate_store).click()
        started(screen, LoginActivity::class.java)

        val list = reviews(1)
        list.row(0).findViewById<View>(R.id.image_like).click()
        // The reviews list's context is its activity, used here to check which screen it started.
        started(list.context as android.app.Activity, LoginActivity::class.java)
        assertEquals("0", list.row(0).findViewById<TextView>(R.id.txt_likeCount).text)
    }

    @Test
    fun ownReviewsCannotBeReported() {
        signIn()
        // Row 0 of product 3's reviews is the signed-in user's own, so its report label is gone.
        val list = reviews(3)
        assertEquals(View.GONE, list.row(0).findViewById<View>(R.id.txt_spam).visibility)
    }

    @Test
    fun anOutOfStockVariantCannotBeCountedOrAdded() {
        val screen = product(3, "Nova phone")
        // Colour option 1 with the default storage has stock 0. The count cannot rise, and
        // add-to-cart neither starts a screen nor closes the page.
        screen.pick(0, 1)
        waitUntil("white 64 GB") { text(screen, R.id.txt_overview) == "Nova phone, white, 64 GB." }
        assertEquals("0", text(screen, R.id.txt_availableNumber))
        screen.v<View>(R.id.butt_increase).click()
        waitUntil("not available") { snackbar(screen) == "This product is not available" }
        screen.v<View>(R.id.butt_addToCard).click()
        assertNull(shadowOf(screen).nextStartedActivity)
        assertFalse(screen.isFinishing)
    }

    @Test
    fun aLikeTheServerRefusesShowsWhy() {
        signIn()
        val screen = product(1, "Red apples")
        // The property is changed after the page has loaded, and the like request must then go to
        // a path that is not on the server. The test expects the resulting "Not Found" message as
        // a toast.
        System.setProperty("koshk.baseUrl", rule.server.baseUrl.removeSuffix("api/") + "gone/")
        screen.v<LikeButton>(R.id.image_heart).click()
        waitToast("Not Found")
    }
}
