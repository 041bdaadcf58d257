/*
 * Exercises browsing under Robolectric: the home screen's categories, slider and all-shops tab;
 * sorting shops by distance or rate; category screens; search in its three modes; a store page
 * with category tabs, sub-category and branch chips, and product sorting; and the offers tab.
 * Distance sorting reads MainActivity's static position, so @Before zeroes it and tests set it
 * before launching. Private helpers open home, switch to the shops tab, read product names, tap
 * chips and pass the filter screen's result back into MainActivity. openStore, check and the view
 * lookups come from the package's support file.
 */
package com.brareto.koshk.browse

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.brareto.koshk.R
import com.brareto.koshk.ServerRule
import com.brareto.koshk.click
import com.brareto.koshk.launch
import com.brareto.koshk.started
import com.brareto.koshk.ui.activities.FilterActivity
import com.brareto.koshk.ui.activities.MainActivity
import com.brareto.koshk.ui.activities.ProductDetailsActivity
import com.brareto.koshk.ui.activities.SearchActivity
import com.brareto.koshk.ui.activities.SingleCategoryActivity
import com.brareto.koshk.ui.fragments.HomeFragment
import com.brareto.koshk.ui.fragments.OffersFragment
import com.brareto.koshk.ui.fragments.SingleStoreFragment
import com.brareto.koshk.waitUntil
import com.brareto.koshk.dialog
import com.brareto.koshk.row
import com.brareto.koshk.settle
import com.brareto.koshk.app
import com.brareto.koshk.prefs
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeAndStoreJobsTest {
    @get:Rule val rule = ServerRule()

    /**
     * locationLat and locationLng are static, so they outlive a test. Zeroing them keeps one
     * test's position from changing another's distance order.
     */
    @Before fun noPosition() {
        MainActivity.locationLat = 0.0
        MainActivity.locationLng = 0.0
    }

    private fun home(): MainActivity {
        val main = launch<MainActivity>()
        // The fixture has four categories, so four rows means home has loaded.
        waitUntil("home") { main.v<RecyclerView>(R.id.rv_home).adapter?.itemCount == 4 }
        return main
    }

    private fun allShops(main: MainActivity): RecyclerView {
        // The shops tab reuses rv_home, so the returned list holds shops only after this select.
        main.v<TabLayout>(R.id.homeTab).getTabAt(1)!!.select()
        return main.v(R.id.rv_home)
    }

    private fun products(page: SingleStoreFragment) = page.v<RecyclerView>(R.id.rv_products).texts(R.id.txt_productName)

    @Test
    fun homeShowsCategoriesSliderAndStores() {
        val main = home()
        assertEquals(listOf("Groceries", "Electronics", "Fashion", "Home"),
            main.v<RecyclerView>(R.id.rv_home).texts(R.id.txt_categoryName))
        assertEquals(3, main.v<ViewPager>(R.id.sliderVp).adapter!!.count)
        // storeLink is a static that MainActivity fills while loading home; only its ending is
        // checked.
        assertTrue(MainActivity.storeLink.endsWith("/seller-app"))
    }

    @Test
    fun homeTabsSwitchBetweenCategoriesAndAllShops() {
        val main = home()
        val list = allShops(main)
        assertEquals(listOf("Fresh Basket", "Tech Corner", "Style House", "Home Plus"), list.texts(R.id.txt_productName))
        // imageSort is a static view reference. It is visible on the shops tab and gone on the
        // categories tab.
        assertEquals(View.VISIBLE, MainActivity.imageSort!!.visibility)
        main.v<TabLayout>(R.id.homeTab).getTabAt(0)!!.select()
        assertEquals("Groceries", list.texts(R.id.txt_categoryName)[0])
        assertEquals(View.GONE, MainActivity.imageSort!!.visibility)
    }

    @Test
    fun allShopsSortByDistanceAndByRate() {
        val token = com.brareto.koshk.signIn().token
        // A 5-star review puts store 4 first in the rate sort below.
        check { api.reviewStore("Bearer $token", "en", 5f, 4, "Best pans") }
        // The position is set before home launches so that the distance sort measures from it.
        // From here, the third shop must come first.
        MainActivity.locationLat = 21.55
        MainActivity.locationLng = 39.16
        val list = allShops(home())
        MainActivity.imageSort!!.click()
        dialog().v<View>(R.id.closest).click()
        dialog().v<View>(R.id.btn_confirm).click()
        waitUntil("nearest first") { list.texts(R.id.txt_productName)[0] == "Style House" }

        MainActivity.imageSort!!.click()
        dialog().v<View>(R.id.highRate).click()
        dialog().v<View>(R.id.btn_confirm).click()
        waitUntil("best rated first") { list.texts(R.id.txt_productName) == listOf("Home Plus", "Fresh Basket", "Tech Corner", "Style House") }
    }

    @Test
    fun tappingAShopOpensItsPage() {
        val main = home()
        allShops(main).row(1).click()
        // Row 1 is store 2. Its page is a SingleStoreFragment placed in the container, with the
        // store id in its arguments.
        waitUntil("store page") { (main.shown() as? SingleStoreFragment)?.view?.findViewById<TextView>(R.id.txt_productName)?.text == "Tech Corner" }
        assertEquals(2, main.shown().requireArguments().getInt("storeId"))

        // Back before the next store's page has come: its late answer finds the page gone.
        main.onBackPressed()
        waitUntil("home again") { main.v<RecyclerView>(R.id.rv_home).adapter?.itemCount == 4 }
        // executePendingTransactions makes both the add and the pop take effect at once, so the
        // store request is still in flight when its fragment is removed. settle then delivers that
        // answer, and home must still be the shown fragment.
        allShops(main).row(2).click()
        main.supportFragmentManager.executePendingTransactions()
        main.onBackPressed()
        main.supportFragmentManager.executePendingTransactions()
        settle()
        assertTrue(main.shown() is HomeFragment)
    }

    @Test
    fun aCategoryListsItsStoresSortsThemAndOpensOne() {
        val main = home()
        // Row 3 is the fourth category, so its id 4 and its name go to SingleCategoryActivity as
        // extras.
        main.v<RecyclerView>(R.id.rv_home).row(3).click()
        val intent = started(main, SingleCategoryActivity::class.java)
        assertEquals(4, intent.getIntExtra("categoryId", 0))
        assertEquals("Home", intent.getStringExtra("categoryName"))

        // The position must be in place before the category screen is set up, since its distance
        // sort reads these statics.
        MainActivity.locationLat = 24.78
        MainActivity.locationLng = 46.76
        val category = Robolectric.buildActivity(SingleCategoryActivity::class.java, intent).setup().get()
        val list = category.v<RecyclerView>(R.id.rvRecycle)
        waitUntil("stores of the category") { list.adapter?.itemCount == 2 }
        assertEquals(listOf("Tech Corner", "Home Plus"), list.texts(R.id.txt_productName))
        category.v<View>(R.id.image_filter).click()
        dialog().v<View>(R.id.closest).click()
        dialog().v<View>(R.id.btn_confirm).click()
        // Both parts must hold, so a list that is only partly filled does not pass.
        waitUntil("nearest first") { list.adapter?.itemCount == 2 && list.texts(R.id.txt_productName)[0] == "Home Plus" }

        list.row(0).click()
        val next = started(category, MainActivity::class.java)
        // A store row carries from=1, the category id and the store id, here 4 for both.
        assertEquals(listOf(1, 4, 4), listOf(next.getIntExtra("from", 0), next.getIntExtra("categoryId", 0), next.getIntExtra("storeId", 0)))
    }

    /**
     * Launches SearchActivity with the extras set by [extras], then types [text]. The text change
     * alone starts the search, with no submit.
     */
    private fun search(extras: Intent.() -> Unit, text: String): Pair<SearchActivity, RecyclerView> {
        val screen = launch<SearchActivity>(Intent(app, SearchActivity::class.java).apply(extras))
        screen.v<EditText>(R.id.edSearch).setText(text)
        return screen to screen.v(R.id.rvRecycle)
    }

    @Test
    fun searchFindsStoresFromHomeOrACategoryAndProductsInAStore() {
        val (fromHome, stores) = search({ putExtra("search", "home") }, "basket")
        waitUntil("stores found") { stores.adapter?.itemCount == 1 }
        assertEquals("Fresh Basket", stores.texts(R.id.txt_productName)[0])
        stores.row(0).click()
        val next = started(fromHome, MainActivity::class.java)
        assertEquals(1 to 1, next.getIntExtra("from", 0) to next.getIntExtra("storeId", 0))

        // In singleCategory mode the query "o" is limited to category 4, which matches two stores.
        val (_, inCategory) = search({ putExtra("search", "singleCategory"); putExtra("categoryId", 4) }, "o")
        waitUntil("stores of the category found") { inCategory.adapter?.itemCount == 2 }
        assertEquals(listOf("Tech Corner", "Home Plus"), inCategory.texts(R.id.txt_productName))

        // In singleStore mode the search lists products of store 2, and a row opens product
        // details with the product's id.
        val (inStore, products) = search({ putExtra("search", "singleStore"); putExtra("storeId", 2) }, "phone")
        waitUntil("products found") { products.adapter?.itemCount == 1 }
        assertEquals("Nova phone", products.texts(R.id.txt_productName)[0])
        products.row(0).click()
        assertEquals(3, started(inStore, ProductDetailsActivity::class.java).getIntExtra("productId", 0))

        // Opened with no "search" extra, the screen stays open and inert.
        val (plain, _) = search({}, "phone")
        assertFalse(plain.isFinishing)
    }

    @Test
    fun aStorePageShowsItsInfoCategoryTabsAndProducts() {
        val (_, page) = openStore(1, "Fresh Basket")
        // Nobody signs in here, so the button reads Follow while the count still shows store 1's
        // one follower.
        assertEquals("1", page.v<TextView>(R.id.txt_followerNum).text)
        assertEquals("Follow", page.v<TextView>(R.id.butt_follow).text)
        val tabs = page.v<TabLayout>(R.id.categoriesTap)
        // An "All" tab comes before the store's own categories, so tab 1 is the first real
        // category.
        assertEquals(listOf("All", "Groceries"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(listOf("Red apples", "Fresh milk"), products(page))
        assertEquals(View.VISIBLE, MainActivity.imageSort!!.visibility)

        tabs.getTabAt(1)!!.select()
        val subs = page.v<RecyclerView>(R.id.rv_subCategories)
        // Selecting a category tab makes the sub-category list visible, with three rows and "All"
        // first.
        waitUntil("sub-categories") { subs.visibility == View.VISIBLE && subs.adapter?.itemCount == 3 }
        assertEquals(listOf("All", "Fruit", "Dairy"), subs.texts(R.id.txt_categoriesName))
    }

    @Test
    fun subCategoryAndBranchChipsNarrowTheProducts() {
        val (_, page) = openStore(1, "Fresh Basket")
        page.v<TabLayout>(R.id.categoriesTap).getTabAt(1)!!.select()
        val subs = page.v<RecyclerView>(R.id.rv_subCategories)
        val branches = page.v<RecyclerView>(R.id.rv_brunchs)
        waitUntil("sub-categories") { subs.adapter?.itemCount == 3 }

        // Sub-category row 2 narrows the products to one and reveals that sub-category's branch
        // chips.
        page.chip(R.id.rv_subCategories, 2, R.id.layout_categories)
        waitUntil("dairy only") { products(page) == listOf("Fresh milk") }
        assertEquals(View.VISIBLE, branches.visibility)
        assertEquals(listOf("All", "Olaya"), branches.texts(R.id.txt_categoriesName))

        page.chip(R.id.rv_subCategories, 0, R.id.layout_categories)
        // Sub-category "All" restores both products and a three-row branch list. Branch row 2 then
        // narrows the products to one.
        waitUntil("all branches") { branches.adapter?.itemCount == 3 && products(page).size == 2 }
        page.chip(R.id.rv_brunchs, 2, R.id.layout_branch)
        waitUntil("Malqa branch only") { products(page) == listOf("Red apples") }
    }

    /**
     * Sorting here goes through FilterActivity for a result instead of a dialog. The test runs
     * that screen itself, checks it returns RESULT_OK with filterType "low_price", then hands the
     * result intent back to MainActivity with receiveResult.
     */
    private fun sortCheapestFirst(main: MainActivity) {
        MainActivity.imageSort!!.click()
        val asked = shadowOf(main).nextStartedActivityForResult
        assertEquals(FilterActivity::class.java.name, asked.intent.component!!.className)

        val filter = launch<FilterActivity>(asked.intent)
        filter.v<View>(R.id.lowestPrice).click()
        filter.v<View>(R.id.confirmFilter).click()
        assertEquals(Activity.RESULT_OK, shadowOf(filter).resultCode)
        assertEquals("low_price", shadowOf(filter).resultIntent.getStringExtra("filterType"))
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(filter).resultIntent)
    }

    /**
     * [list] is the chip list's id, [row] the position in it, and [card] the clickable view inside
     * that row.
     */
    private fun SingleStoreFragment.chip(list: Int, row: Int, card: Int) =
        v<RecyclerView>(list).row(row).findViewById<View>(card).click()

    @Test
    fun aStoresProductsSortThroughTheFilterScreen() {
        val (main, page) = openStore(2, "Tech Corner")
        // Unsorted, the products come in server order; cheapest first, the order changes.
        assertEquals(listOf("Nova phone", "Fast charger", "Hand mixer"), products(page))
        sortCheapestFirst(main)
        waitUntil("cheapest first") { products(page) == listOf("Fast charger", "Hand mixer", "Nova phone") }

        // The sort narrows what is on screen: a chip chosen under another tab is not sent with it.
        val tabs = page.v<TabLayout>(R.id.categoriesTap)
        tabs.getTabAt(1)!!.select()
        waitUntil("sub-categories") { page.v<RecyclerView>(R.id.rv_subCategories).adapter?.itemCount == 3 }
        // Sub-category row 1 of store 2 holds only the phone.
        page.chip(R.id.rv_subCategories, 1, R.id.layout_categories)
        waitUntil("phones only") { products(page) == listOf("Nova phone") }
        tabs.getTabAt(0)!!.select()
        waitUntil("the whole store") { products(page).size == 3 }
        // Back on the All tab, the sort must cover all three products, not only the phone chosen
        // earlier.
        sortCheapestFirst(main)
        waitUntil("the whole store, cheapest first") { products(page) == listOf("Fast charger", "Hand mixer", "Nova phone") }

        // Nor a branch chosen under another sub-category.
        val (basket, fresh) = openStore(1, "Fresh Basket")
        fresh.v<TabLayout>(R.id.categoriesTap).getTabAt(1)!!.select()
        waitUntil("sub-categories") { fresh.v<RecyclerView>(R.id.rv_subCategories).adapter?.itemCount == 3 }
        fresh.chip(R.id.rv_subCategories, 1, R.id.layout_categories)
        waitUntil("branches") { fresh.v<RecyclerView>(R.id.rv_brunchs).adapter?.itemCount == 3 }
        // The sub-category's answer lists the same fruit; each answer sets a new adapter, so wait for the branch's own.
        val subCategoryAnswer = fresh.v<RecyclerView>(R.id.rv_products).adapter
        fresh.chip(R.id.rv_brunchs, 2, R.id.layout_branch)
        waitUntil("Malqa's fruit") {
            fresh.v<RecyclerView>(R.id.rv_products).adapter !== subCategoryAnswer && products(fresh) == listOf("Red apples")
        }
        // Back on the sub-category "All", the sort must return both groceries, not only the fruit
        // of the branch picked before.
        fresh.chip(R.id.rv_subCategories, 0, R.id.layout_categories)
        waitUntil("all groceries") { products(fresh).size == 2 }
        sortCheapestFirst(basket)
        waitUntil("all groceries, cheapest first") { products(fresh) == listOf("Fresh milk", "Red apples") }
    }

    @Test
    fun theOffersTabOpensAnOffersStore() {
        val main = home()
        // Setting the selected item id runs the bottom navigation's handler, which puts the offers
        // fragment in the container.
        main.v<BottomNavigationView>(R.id.navigationBottom).selectedItemId = R.id.offers
        waitUntil("offers tab") { main.shown() is OffersFragment }
        val offers = main.shown().v<RecyclerView>(R.id.rvRecycle)
        waitUntil("offers") { offers.adapter?.itemCount == 3 }
        // An offer row opens its store's page inside the same activity.
        offers.row(0).click()
        waitUntil("offer's store") { (main.shown() as? SingleStoreFragment)?.view?.findViewById<TextView>(R.id.txt_productName)?.text == "Tech Corner" }
    }

    @Test
    fun emptyResultsShowTheirNotices() {
        // A query with no match shows the empty notice with its text and hides the list.
        val (screen, list) = search({ putExtra("search", "home") }, "zzz")
        waitUntil("no result") { screen.v<View>(R.id.layNoItem).visibility == View.VISIBLE }
        assertEquals("No results", screen.v<TextView>(R.id.tvNoContent).text)
        assertEquals(View.GONE, list.visibility)

        // City id 2 is saved before launch, so the category request returns no store for category
        // 2.
        prefs().saveCityId = 2
        val category = launch<SingleCategoryActivity>(Intent(app, SingleCategoryActivity::class.java)
            .putExtra("categoryId", 2).putExtra("categoryName", "Electronics"))
        waitUntil("no store in Jeddah") { category.v<View>(R.id.layNoItem).visibility == View.VISIBLE }
        assertEquals(View.GONE, category.v<View>(R.id.rvRecycle).visibility)
    }
}
