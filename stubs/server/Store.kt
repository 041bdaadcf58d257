// Stand-in for the shop backend / chat server, which can't be had here: the in-memory shop state (seeded from seed.json) and the logic of every endpoint of Network/Services.kt.
package koshk.server

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

// ---- state; every field has a default, so Gson fills seed.json through the no-arg constructors
class Contact(var phone: String = "", var email: String = "", var facebook: String = "", var instagram: String = "",
              var twitter: String = "", var whatsapp: String = "")
class Settings(@SerializedName("tax_number") var taxNumber: String = "", var vat: Int = 0, var logo: String = "",
               var contact: Contact = Contact(), var about: String = "", @SerializedName("about_ar") var aboutAr: String = "",
               var policy: String = "", var agreaments: String = "")
class City(var id: Int = 0, var name: String = "", @SerializedName("name_ar") var nameAr: String = "", var lat: Double = 0.0, var lng: Double = 0.0)
class Category(var id: Int = 0, var name: String = "", @SerializedName("name_ar") var nameAr: String = "", var image: String = "")
class SubCategory(var id: Int = 0, @SerializedName("category_id") var categoryId: Int = 0, var name: String = "",
                  @SerializedName("name_ar") var nameAr: String = "")
class Branch(var id: Int = 0, var name: String = "", var address: String = "", var phone: String = "", var lat: Double = 0.0, var lng: Double = 0.0)
class Seller(var id: Int = 0, var name: String = "", @SerializedName("name_ar") var nameAr: String = "", var desc: String = "",
             var image: String = "", var phone: String = "", @SerializedName("city_id") var cityId: Int = 0, var shipping: Int = 0,
             var followers: MutableSet<Int> = LinkedHashSet(), var branches: MutableList<Branch> = ArrayList())
class Prop(var id: Int = 0, var name: String = "")
class Feature(var id: Int = 0, var feature: String = "", var properities: MutableList<Prop> = ArrayList())
class Option(var id: Int = 0, var feature: String = "", var value: String = "")
class Group(var id: Int = 0, var properities: MutableList<Int> = ArrayList(), var price: Int = 0,
            @SerializedName("old_price") var oldPrice: Int = 0, var qty: Int = 0, var desc: String = "", var image: String = "")
class Product(var id: Int = 0, @SerializedName("seller_id") var sellerId: Int = 0, @SerializedName("category_id") var categoryId: Int = 0,
              @SerializedName("subcategory_id") var subcategoryId: Int = 0, var branches: MutableList<Int> = ArrayList(),
              var name: String = "", @SerializedName("name_ar") var nameAr: String = "", var type: String = "product",
              var images: MutableList<String> = ArrayList(), var likes: MutableSet<Int> = LinkedHashSet(),
              var options: MutableList<Option> = ArrayList(), var features: MutableList<Feature> = ArrayList(),
              var groups: MutableList<Group> = ArrayList())
class Banner(@SerializedName("seller_id") var sellerId: Int = 0, var image: String = "")
class Coupon(var code: String = "", var percent: Int = 0, @SerializedName("min_total") var minTotal: Int = 0)
class Faq(var id: Int = 0, var que: String = "", var ans: String = "")
class Reason(var id: Int = 0, var reason: String = "")
class User(var id: Int = 0, var name: String = "", var phone: String = "", var email: String = "", var password: String = "",
           var avatar: String = "", @SerializedName("city_id") var cityId: Int = 0, var lang: String = "en", var confirmed: Int = 0,
           var active: Int = 1, var wallet: Double = 0.0, @SerializedName("max_balance") var maxBalance: Int = 0, var income: Int = 0,
           var notify: Int = 1, @SerializedName("notify_offers") var notifyOffers: Int = 1, @SerializedName("notify_orders") var notifyOrders: Int = 1,
           @SerializedName("notify_followed_sellers") var notifyFollowedSellers: Int = 1, var token: String = "", var deviceId: String = "")
class Delegate(var id: Int = 0, var name: String = "", var phone: String = "", var avatar: String = "")
class Address(var id: Int = 0, @SerializedName("user_id") var userId: Int = 0, var title: String = "", var address: String = "",
              var phone: String = "", var lat: Double = 0.0, var lng: Double = 0.0, var building: String = "", var apartment: String = "",
              @SerializedName("nearby_landmark") var nearbyLandmark: String = "")
class Card(var id: Int = 0, @SerializedName("user_id") var userId: Int = 0, var name: String = "", var number: String = "",
           var end: String = "", var cvv: String = "", var type: String = "")
class Item(var id: Int = 0, @SerializedName("group_id") var groupId: Int = 0, @SerializedName("product_id") var productId: Int = 0,
           var qty: Int = 0, var price: Int = 0)
class Order(var id: Int = 0, @SerializedName("user_id") var userId: Int = 0, @SerializedName("seller_id") var sellerId: Int = 0,
            @SerializedName("branch_id") var branchId: Int = 0, @SerializedName("address_id") var addressId: Int = 0,
            @SerializedName("delivery_type") var deliveryType: String = "", @SerializedName("payment_type") var paymentType: String = "",
            var status: Int = 0, var shipping: Int = 0, var discount: Int = 0, @SerializedName("delegate_id") var delegateId: Int = 0,
            @SerializedName("created_at") var createdAt: String = "", @SerializedName("accepted_date") var acceptedDate: String = "",
            @SerializedName("pickedup_date") var pickedupDate: String = "", @SerializedName("delivered_date") var deliveredDate: String = "",
            var items: MutableList<Item> = ArrayList()) {
    val total get() = items.sumOf { it.price * it.qty }
}
class Message(var id: Int = 0, @SerializedName("sender_id") var senderId: Int = 0, var content: String = "",
              @SerializedName("created_at") var createdAt: String = "")
class Room(var id: Int = 0, @SerializedName("user_id") var userId: Int = 0, @SerializedName("other_id") var otherId: Int = 0,
           @SerializedName("order_id") var orderId: Int = 0, var messages: MutableList<Message> = ArrayList())
class Notice(var id: Int = 0, @SerializedName("user_id") var userId: Int = 0, var type: String = "", var content: String = "",
             @SerializedName("order_id") var orderId: Int = 0, var name: String = "", var avatar: String = "",
             @SerializedName("created_at") var createdAt: String = "", var read: Boolean = false)
class Reply(var id: Int = 0, @SerializedName("user_name") var userName: String = "", @SerializedName("user_avatar") var userAvatar: String = "",
            var reply: String = "", @SerializedName("created_at") var createdAt: String = "", var likes: Int = 0)
class Review(var id: Int = 0, var kind: String = "", @SerializedName("target_id") var targetId: Int = 0, @SerializedName("user_id") var userId: Int = 0,
             var rate: Double = 0.0, var comment: String = "", @SerializedName("created_at") var createdAt: String = "",
             var likes: MutableSet<Int> = LinkedHashSet(), var spams: MutableSet<Int> = LinkedHashSet(), var replys: MutableList<Reply> = ArrayList())
class ReturnRequest(val id: Int, val userId: Int, val itemId: Int, val reason: String, val notes: String, val images: List<String>)

class Seed(var settings: Settings = Settings(), var cities: MutableList<City> = ArrayList(), var categories: MutableList<Category> = ArrayList(),
           var subcategories: MutableList<SubCategory> = ArrayList(), var sellers: MutableList<Seller> = ArrayList(),
           var products: MutableList<Product> = ArrayList(), var sliders: MutableList<Banner> = ArrayList(), var offers: MutableList<Banner> = ArrayList(),
           var coupons: MutableList<Coupon> = ArrayList(), var faqs: MutableList<Faq> = ArrayList(), var reasons: MutableList<Reason> = ArrayList(),
           var users: MutableList<User> = ArrayList(), var delegates: MutableList<Delegate> = ArrayList(), var addresses: MutableList<Address> = ArrayList(),
           var cards: MutableList<Card> = ArrayList(), var orders: MutableList<Order> = ArrayList(), var rooms: MutableList<Room> = ArrayList(),
           var notifications: MutableList<Notice> = ArrayList(), var reviews: MutableList<Review> = ArrayList())

/** Query parameters (all of them, also on POST), the bearer header and the multipart file parts of one call. */
class Part(val name: String, val fileName: String, val bytes: ByteArray)
class Req(val query: Map<String, List<String>>, val auth: String?, val parts: List<Part> = emptyList()) {
    fun q(k: String): String? = query[k]?.firstOrNull()
    fun s(k: String) = q(k)?.trim() ?: ""
    fun i(k: String): Int? = q(k)?.trim()?.toDoubleOrNull()?.toInt()
    fun d(k: String): Double = q(k)?.trim()?.toDoubleOrNull() ?: 0.0
    val lang get() = s("lang")
}

/** A pending SMS code: what it confirms, for whom. */
class Code(val code: String, val purpose: String, val userId: Int)

typealias Json = Map<String, Any>

class Store(seedJson: String) {
    var host = ""
    val files = HashMap<String, ByteArray>()
    private val db: Seed = Gson().fromJson(seedJson, Seed::class.java)
    private val codes = HashMap<String, Code>()
    private val sent = HashMap<String, String>()
    private val returns = ArrayList<ReturnRequest>()
    private val opinions = ArrayList<Pair<String, String>>()
    private val random = SecureRandom()
    private var lastId = 1000
    private fun newId() = ++lastId

    fun lastCode(phone: String): String? = synchronized(this) { sent[phone] }

    // ---- envelope
    private fun reply(ok: Boolean, msg: String, status: String, fields: Array<out Pair<String, Any>>): Json =
        linkedMapOf<String, Any>("key" to if (ok) "success" else "fail", "value" to if (ok) "1" else "0", "msg" to msg, "status" to status)
            .apply { putAll(fields) }
    private fun ok(msg: String, vararg fields: Pair<String, Any>) = reply(true, msg, "success", fields)
    private fun okStatus(msg: String, status: String, vararg fields: Pair<String, Any>) = reply(true, msg, status, fields)
    private fun fail(msg: String, status: String = "fail", vararg fields: Pair<String, Any>) = reply(false, msg, status, fields)

    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(Date())
    private fun url(path: String) = if (path.startsWith("/")) host + path else path
    private fun tr(en: String, ar: String, lang: String) = if (lang == "ar" && ar.isNotEmpty()) ar else en
    private fun round1(v: Double) = (v * 10).roundToInt() / 10.0

    // ---- users and codes
    private fun bearer(r: Req): User? {
        val token = (r.auth ?: "").trim().removePrefix("Bearer").trim()
        return if (token.isEmpty()) null else db.users.firstOrNull { it.token == token }
    }
    private fun state(u: User) = when {
        u.active == 0 -> "blocked"
        u.confirmed == 0 -> "not_active"
        else -> "confirmed"
    }
    /** Runs [block] for the confirmed, active bearer; anyone else gets value "0". */
    private fun withUser(r: Req, block: (User) -> Json): Json {
        val u = bearer(r) ?: return fail("Please log in first", "unauthenticated")
        if (state(u) != "confirmed") return fail("Please confirm your phone first", state(u))
        return block(u)
    }
    private fun newToken(u: User): String {
        u.token = (1..32).map { "0123456789abcdef"[random.nextInt(16)] }.joinToString("")
        return u.token
    }
    private fun sendCode(phone: String, purpose: String, userId: Int) {
        val code = (1000 + random.nextInt(9000)).toString()
        codes[phone] = Code(code, purpose, userId)
        sent[phone] = code
        // No text message goes to the phone. The code is only printed to the server's output and
        // kept in sent, where lastCode reads it back.
        println("[koshk stub] SMS to $phone: your code is $code")
    }
    private fun unread(u: User) = db.notifications.count { it.userId == u.id && !it.read }
    private fun userJson(u: User, lang: String = u.lang): Json {
        val city = db.cities.firstOrNull { it.id == u.cityId }
        return linkedMapOf("acc_type" to "user", "avatar" to url(u.avatar), "balance" to u.wallet.toInt(), "notifications" to unread(u),
            "city_id" to u.cityId, "city_name" to (city?.let { tr(it.name, it.nameAr, lang) } ?: ""), "email" to u.email, "id" to u.id,
            "income" to u.income, "isActive" to u.active, "isConfirmed" to u.confirmed, "lang" to u.lang, "max_balance" to u.maxBalance,
            "name" to u.name, "token" to u.token, "notify" to u.notify, "notify_followed_sellers" to u.notifyFollowedSellers,
            "notify_offers" to u.notifyOffers, "notify_orders" to u.notifyOrders, "phone" to u.phone, "wallet" to u.wallet)
    }
    private fun goodPassword(p: String) = p.length >= 6

    private fun register(r: Req): Json {
        val name = r.s("name"); val phone = r.s("phone"); val password = r.s("password")
        if (name.isEmpty() || phone.isEmpty()) return fail("Name and phone are required")
        if (!goodPassword(password)) return fail("The password must have at least 6 characters")
        if (db.users.any { it.phone == phone }) return fail("This phone is already registered")
        val u = User(newId(), name, phone, r.s("email"), password, "/files/avatar.png",
            db.cities.firstOrNull { it.id == r.i("city_id") }?.id ?: 0, if (r.lang == "en") "en" else "ar", confirmed = 0,
            maxBalance = 1000, deviceId = r.s("device_id"))
        db.users.add(u)
        newToken(u)
        sendCode(phone, "activate", u.id)
        return okStatus("Registered. An activation code was sent to $phone", "not_active", "data" to userJson(u, r.lang))
    }

    private fun confirmPhone(r: Req): Json {
        val code = r.s("v_code")
        // The bearer tells whose phone; a login refused as not_active may not have kept its token,
        // so without one the pending activation with this very code is taken.
        val u = bearer(r) ?: codes.values.singleOrNull { it.purpose == "activate" && it.code == code }
            ?.let { c -> db.users.firstOrNull { it.id == c.userId } } ?: return fail("Wrong code")
        if (u.confirmed == 1) return fail("This phone is already confirmed", state(u))
        val pending = codes[u.phone]
        if (pending == null || pending.purpose != "activate" || pending.code != code) return fail("Wrong code", "not_active")
        codes.remove(u.phone)
        u.confirmed = 1
        if (u.token.isEmpty()) newToken(u)
        return okStatus("Your phone is confirmed", state(u), "data" to userJson(u, r.lang))
    }

    private fun resendCode(r: Req): Json {
        val phone = r.s("phone")
        val pending = codes[phone]
        val owner = db.users.firstOrNull { it.phone == phone }
        val purpose = when {
            pending != null -> pending.purpose
            owner != null && owner.confirmed == 0 -> "activate"
            else -> return fail(if (owner == null) "No account has this phone" else "No code was asked for this phone")
        }
        sendCode(phone, purpose, pending?.userId ?: owner!!.id)
        return okStatus("A new code was sent to $phone", if (purpose == "reset") "confirmed" else "not_active")
    }

    private fun login(r: Req): Json {
        val u = db.users.firstOrNull { it.phone == r.s("phone") && it.password == r.s("password") }
            ?: return fail("Wrong phone or password")
        if (u.active == 0) return fail("This account is blocked", "blocked")
        if (u.token.isEmpty()) newToken(u)
        u.deviceId = r.s("device_id")
        if (u.confirmed == 0) {
            sendCode(u.phone, "activate", u.id)
            return fail("Your phone is not confirmed yet; a code was sent to ${u.phone}", "not_active", "data" to userJson(u, r.lang))
        }
        return okStatus("Welcome back, ${u.name}", "confirmed", "data" to userJson(u, r.lang))
    }

    private fun forgotPassword(r: Req): Json {
        val u = db.users.firstOrNull { it.phone == r.s("phone") } ?: return fail("No account has this phone")
        sendCode(u.phone, "reset", u.id)
        return ok("A code was sent to ${u.phone}")
    }

    private fun resetCodeOk(r: Req): Boolean {
        val c = codes[r.s("phone")]
        return c != null && c.purpose == "reset" && c.code == r.s("v_code")
    }

    private fun verifyPhone(r: Req): Json =
        if (resetCodeOk(r)) okStatus("The code is right", "confirmed", "v_code" to r.s("v_code"))
        else fail("Wrong code", "fail", "v_code" to "")

    private fun resetPassword(r: Req): Json {
        if (!resetCodeOk(r)) return fail("Wrong code")
        if (!goodPassword(r.s("password"))) return fail("The password must have at least 6 characters")
        val u = db.users.first { it.phone == r.s("phone") }
        u.password = r.s("password")
        codes.remove(u.phone)
        return ok("Your password was changed; log in with the new one")
    }

    private fun replacePhone(r: Req) = withUser(r) { u ->
        val phone = r.s("phone")
        when {
            phone.isEmpty() -> fail("The phone is required")
            phone == u.phone -> fail("This is already your phone")
            db.users.any { it.phone == phone } -> fail("This phone belongs to another account")
            else -> { sendCode(phone, "replace", u.id); ok("A code was sent to $phone") }
        }
    }

    private fun confirmReplacePhone(r: Req) = withUser(r) { u ->
        val entry = codes.entries.firstOrNull { it.value.purpose == "replace" && it.value.userId == u.id && it.value.code == r.s("v_code") }
            ?: return@withUser fail("Wrong code")
        codes.remove(entry.key)
        u.phone = entry.key
        ok("Your phone was changed", "data" to userJson(u, r.lang))
    }

    private fun changePassword(r: Req) = withUser(r) { u ->
        when {
            u.password != r.s("old_password") -> fail("The current password is wrong")
            !goodPassword(r.s("password")) -> fail("The password must have at least 6 characters")
            else -> { u.password = r.s("password"); ok("Your password was changed") }
        }
    }

    private fun logout(r: Req): Json {
        val u = bearer(r) ?: return fail("Please log in first", "unauthenticated")
        u.token = ""
        u.deviceId = ""
        return ok("Logged out")
    }

    private fun checkUser(r: Req): Json {
        val u = bearer(r) ?: return fail("Please log in first", "unauthenticated")
        return okStatus("", state(u), "data" to userJson(u, r.lang.ifEmpty { u.lang }))
    }

    private fun updateProfile(r: Req) = withUser(r) { u ->
        if (r.s("name").isEmpty()) return@withUser fail("The name is required")
        if (r.s("email").isNotEmpty() && !r.s("email").contains("@")) return@withUser fail("The e-mail is not valid")
        u.name = r.s("name")
        u.email = r.s("email")
        r.parts.firstOrNull { it.name == "avatar" }?.let { u.avatar = saveFile("avatar-${u.id}", it) }
        ok("Your profile was saved", "data" to userJson(u, r.lang))
    }

    private fun saveFile(prefix: String, part: Part): String {
        val ext = part.fileName.substringAfterLast('.', "png").lowercase().filter { it.isLetterOrDigit() }.ifEmpty { "png" }
        val name = "$prefix-${newId()}.$ext"
        files[name] = part.bytes
        return "/files/$name"
    }

    private fun changeLang(r: Req) = withUser(r) { u ->
        if (r.lang != "ar" && r.lang != "en") return@withUser fail("Unknown language", "fail", "lang" to u.lang)
        u.lang = r.lang
        ok("The language was changed", "lang" to u.lang)
    }

    private fun changeCity(r: Req) = withUser(r) { u ->
        val city = db.cities.firstOrNull { it.id == r.i("city_id") } ?: return@withUser fail("Unknown city")
        u.cityId = city.id
        ok("Your city was changed", "data" to userJson(u, r.lang))
    }

    private fun controlNotifications(r: Req) = withUser(r) { u ->
        val now = when (r.s("type")) {
            "notify" -> { u.notify = 1 - u.notify; u.notify }
            "notify_offers" -> { u.notifyOffers = 1 - u.notifyOffers; u.notifyOffers }
            "notify_orders" -> { u.notifyOrders = 1 - u.notifyOrders; u.notifyOrders }
            "notify_followed_sellers" -> { u.notifyFollowedSellers = 1 - u.notifyFollowedSellers; u.notifyFollowedSellers }
            else -> return@withUser fail("Unknown notification type")
        }
        ok(if (now == 1) "Notifications turned on" else "Notifications turned off")
    }

    private fun refresh(r: Req): Json {
        val u = bearer(r) ?: return fail("Please log in first", "unauthenticated")
        return ok("", "token" to newToken(u))
    }

    // ---- browsing
    private fun distance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val rad = Math.PI / 180
        val a = sin((lat2 - lat1) * rad / 2).let { it * it } + cos(lat1 * rad) * cos(lat2 * rad) * sin((lng2 - lng1) * rad / 2).let { it * it }
        return 2 * 6371 * asin(sqrt(a))
    }
    /** km from the nearest branch; 0 when the position is unknown (0, 0). */
    private fun sellerDistance(s: Seller, lat: Double, lng: Double) =
        if (lat == 0.0 && lng == 0.0) 0.0 else round1(s.branches.minOfOrNull { distance(lat, lng, it.lat, it.lng) } ?: 0.0)
    private fun rate(kind: String, id: Int) =
        db.reviews.filter { it.kind == kind && it.targetId == id }.map { it.rate }.let { if (it.isEmpty()) 0.0 else round1(it.average()) }
    private fun sellerJson(s: Seller, lang: String, lat: Double, lng: Double, viewer: User?): Json = linkedMapOf(
        "desc" to s.desc, "distance" to sellerDistance(s, lat, lng), "id" to s.id, "image" to url(s.image),
        "name" to tr(s.name, s.nameAr, lang), "rate" to rate("seller", s.id), "follows" to s.followers.size.toString(),
        "follow" to s.followers.size.toString(), "followed_by_me" to if (viewer != null && viewer.id in s.followers) 1 else 0)
    private fun sortSellers(list: List<Seller>, filter: String, lat: Double, lng: Double) = when (filter) {
        "distance" -> list.sortedBy { sellerDistance(it, lat, lng) }
        "rate" -> list.sortedByDescending { rate("seller", it.id) }
        else -> list
    }
    private fun inCity(s: Seller, cityId: Int?) = cityId == null || cityId == 0 || s.cityId == cityId
    private fun sellerCategories(s: Seller) = db.products.filter { it.sellerId == s.id }.map { it.categoryId }.distinct()
    private fun userCity(u: User?) = u?.let { db.cities.firstOrNull { c -> c.id == it.cityId } }

    /** The group a product shows first: the first one in stock, else the first one. */
    private fun mainGroup(p: Product) = p.groups.firstOrNull { it.qty > 0 } ?: p.groups.first()
    /** A product as a list row; with an order [item], that line's variant, quantity and price. */
    private fun productJson(p: Product, lang: String, viewer: User?, item: Item? = null): Json {
        val g = item?.let { i -> p.groups.firstOrNull { it.id == i.groupId } } ?: mainGroup(p)
        return linkedMapOf("id" to p.id, "orderproduct_id" to (item?.id ?: 0), "image" to url(item?.let { g.image } ?: p.images.firstOrNull() ?: g.image),
            "liked_by_me" to if (viewer != null && viewer.id in p.likes) 1 else 0, "name" to tr(p.name, p.nameAr, lang),
            "price" to (item?.price ?: g.price).toDouble(), "_price" to if (item == null) g.oldPrice else 0, "rate" to rate("product", p.id),
            "desc" to g.desc, "qty" to (item?.qty ?: g.qty))
    }
    private fun groupJson(p: Product, g: Group): Json = linkedMapOf("desc" to g.desc, "id" to g.id, "image" to url(g.image), "price" to g.price,
        "_price" to g.oldPrice, "properities" to g.properities.map { id -> p.features.flatMap { it.properities }.firstOrNull { it.id == id }?.name ?: "" },
        "qty" to g.qty)
    private fun nameJson(id: Int, name: String): Json = linkedMapOf("id" to id, "name" to name)

    private fun cities(r: Req) = ok("", "data" to db.cities.map { linkedMapOf("id" to it.id, "name" to tr(it.name, it.nameAr, r.lang), "selected" to false) })

    private fun home(r: Req): Json {
        val lat = r.d("lat"); val lng = r.d("lng")
        val sellers = sortSellers(db.sellers.filter { inCity(it, r.i("city_id")) }, r.s("filter"), lat, lng)
        return ok("", "seller_app_url" to "$host/seller-app",
            "sliders" to db.sliders.filter { b -> sellers.any { it.id == b.sellerId } }.map { linkedMapOf("seller_id" to it.sellerId, "image" to url(it.image)) },
            "categories" to db.categories.map { linkedMapOf("id" to it.id, "image" to url(it.image), "name" to tr(it.name, it.nameAr, r.lang)) },
            "sellers" to sellers.map { sellerJson(it, r.lang, lat, lng, bearer(r)) })
    }

    private fun singleCategory(r: Req): Json {
        val cat = db.categories.firstOrNull { it.id == r.i("category_id") } ?: return fail("Unknown category")
        val lat = r.d("lat"); val lng = r.d("lng")
        val sellers = db.sellers.filter { inCity(it, r.i("city_id")) && cat.id in sellerCategories(it) }
        return ok("", "category" to tr(cat.name, cat.nameAr, r.lang),
            "sellers" to sortSellers(sellers, r.s("filter"), lat, lng).map { sellerJson(it, r.lang, lat, lng, bearer(r)) })
    }

    /** Stores by name (in the city, and the category if given); products by name (of the store if given). */
    private fun search(r: Req): Json {
        val key = r.s("search_key").lowercase()
        fun hit(vararg names: String) = names.any { it.lowercase().contains(key) }
        val lat = r.d("lat"); val lng = r.d("lng"); val sellerId = r.i("seller_id"); val categoryId = r.i("category_id")
        val sellers = if (sellerId != null) emptyList() else db.sellers.filter {
            inCity(it, r.i("city_id")) && (categoryId == null || categoryId in sellerCategories(it)) && hit(it.name, it.nameAr)
        }
        val products = db.products.filter { p ->
            (if (sellerId != null) p.sellerId == sellerId else inCity(db.sellers.first { it.id == p.sellerId }, r.i("city_id"))) &&
                (categoryId == null || p.categoryId == categoryId) && hit(p.name, p.nameAr)
        }
        return ok("", "data" to linkedMapOf("products" to products.map { productJson(it, r.lang, null) },
            "sellers" to sellers.map { sellerJson(it, r.lang, lat, lng, null) }))
    }

    private fun singleSeller(r: Req): Json {
        val s = db.sellers.firstOrNull { it.id == r.i("seller_id") } ?: return fail("Unknown store")
        val viewer = bearer(r)
        val cat = r.i("category_id") ?: 0; val sub = r.i("subcategory_id") ?: 0; val branch = r.i("branche_id") ?: 0
        val own = db.products.filter { it.sellerId == s.id }
        val inCat = own.filter { cat == 0 || it.categoryId == cat }
        val inSub = inCat.filter { sub == 0 || it.subcategoryId == sub }
        val products = inSub.filter { branch == 0 || branch in it.branches }.let { list ->
            when (r.s("filter")) {
                "low_price" -> list.sortedBy { mainGroup(it).price }
                "high_price" -> list.sortedByDescending { mainGroup(it).price }
                "rate" -> list.sortedByDescending { rate("product", it.id) }
                else -> list
            }
        }
        // Each chip row starts with "All" (id 0, which the app sends for "any") when it has anything to narrow.
        fun withAll(list: List<Json>) = if (list.isEmpty()) list else listOf(nameJson(0, tr("All", "الكل", r.lang))) + list
        val categories = db.categories.filter { c -> own.any { it.categoryId == c.id } }.map { nameJson(it.id, tr(it.name, it.nameAr, r.lang)) }
        val subs = if (cat == 0) emptyList() else db.subcategories.filter { c -> inCat.any { it.subcategoryId == c.id } }
            .map { nameJson(it.id, tr(it.name, it.nameAr, r.lang)) }
        val branches = s.branches.filter { b -> inSub.any { b.id in it.branches } }.map { nameJson(it.id, it.name) }
        val city = userCity(viewer)
        return ok("", "data" to linkedMapOf("seller" to sellerJson(s, r.lang, city?.lat ?: 0.0, city?.lng ?: 0.0, viewer),
            "categories" to withAll(categories), "subcategories" to withAll(subs), "branches" to withAll(branches),
            "products" to products.map { productJson(it, r.lang, viewer) }))
    }

    private fun followSeller(r: Req) = withUser(r) { u ->
        val s = db.sellers.firstOrNull { it.id == r.i("seller_id") } ?: return@withUser fail("Unknown store")
        if (s.followers.remove(u.id)) ok("You no longer follow ${s.name}") else { s.followers.add(u.id); ok("You follow ${s.name}") }
    }

    /** Distances are taken from the centre of the user's city (this call carries no position). */
    private fun followedSellers(r: Req) = withUser(r) { u ->
        val lat = userCity(u)?.lat ?: 0.0; val lng = userCity(u)?.lng ?: 0.0
        ok("", "data" to sortSellers(db.sellers.filter { u.id in it.followers }, r.s("filter"), lat, lng).map { sellerJson(it, r.lang, lat, lng, u) })
    }

    private fun singleProduct(r: Req): Json {
        val p = db.products.firstOrNull { it.id == r.i("product_id") } ?: return fail("Unknown product")
        val viewer = bearer(r); val g = mainGroup(p)
        val seller = db.sellers.first { it.id == p.sellerId }
        val cat = db.categories.firstOrNull { it.id == p.categoryId }
        return ok("", "date" to linkedMapOf("id" to p.id, "share_url" to "$host/product/${p.id}",
            "liked_by_me" to if (viewer != null && viewer.id in p.likes) 1 else 0, "name" to tr(p.name, p.nameAr, r.lang),
            "rate" to rate("product", p.id), "type" to p.type, "group" to groupJson(p, g),
            "seller" to nameJson(seller.id, tr(seller.name, seller.nameAr, r.lang)),
            "images" to p.images.mapIndexed { i, img -> linkedMapOf("id" to i + 1, "image" to url(img)) },
            "category" to nameJson(cat?.id ?: 0, cat?.let { tr(it.name, it.nameAr, r.lang) } ?: ""),
            "options" to p.options.map { linkedMapOf("feature" to it.feature, "id" to it.id, "value" to it.value) },
            "features" to p.features.map { f -> linkedMapOf("feature" to f.feature, "id" to f.id,
                "properities" to f.properities.map { linkedMapOf("id" to it.id, "name" to it.name, "selected" to if (it.id in g.properities) 1 else 0) }) },
            "reviews" to reviewsOf("product", p.id, "newest", viewer)))
    }

    /** The variant whose property ids are exactly the chosen ones (a JSON array such as [3,6]). */
    private fun selectGroup(r: Req): Json {
        val p = db.products.firstOrNull { it.id == r.i("product_id") } ?: return fail("Unknown product")
        val chosen = try {
            Gson().fromJson(r.s("properities"), Array<Double>::class.java).map { it.toInt() }.toSet()
        } catch (e: Exception) { return fail("The choice could not be read") }
        val g = p.groups.firstOrNull { it.properities.toSet() == chosen } ?: return fail("This choice is not available")
        return ok("", "date" to groupJson(p, g))
    }

    private fun likeProduct(r: Req) = withUser(r) { u ->
        val p = db.products.firstOrNull { it.id == r.i("product_id") } ?: return@withUser fail("Unknown product")
        if (p.likes.remove(u.id)) ok("Removed from your favourites") else { p.likes.add(u.id); ok("Added to your favourites") }
    }

    private fun likes(r: Req) = withUser(r) { u ->
        ok("", "data" to db.products.filter { u.id in it.likes }.map { p ->
            val g = mainGroup(p)
            linkedMapOf("id" to p.id, "image" to url(p.images.firstOrNull() ?: g.image), "liked_by_me" to 1, "name" to tr(p.name, p.nameAr, r.lang),
                "price" to g.price.toDouble(), "_price" to g.oldPrice.toDouble(), "rate" to rate("product", p.id))
        })
    }

    private fun offers(r: Req) = ok("", "data" to db.offers.filter { o -> db.sellers.any { it.id == o.sellerId && inCity(it, r.i("city_id")) } }
        .map { linkedMapOf("seller_id" to it.sellerId, "image" to url(it.image)) })

    // ---- reviews
    private fun reviewsOf(kind: String, target: Int, filter: String, viewer: User?): List<Json> {
        val list = db.reviews.filter { it.kind == kind && it.targetId == target }
        val me = viewer?.id ?: -1
        return when (filter) {
            "high_rate" -> list.sortedByDescending { it.rate }
            "low_rate" -> list.sortedBy { it.rate }
            else -> list.sortedWith(compareByDescending<Review> { it.createdAt }.thenByDescending { it.id })
        }.map { rv ->
            val author = db.users.firstOrNull { it.id == rv.userId }
            linkedMapOf("comment" to rv.comment, "created_at" to rv.createdAt, "id" to rv.id, "mine" to if (rv.userId == me) 1 else 0,
                "liked_by_me" to if (me in rv.likes) 1 else 0, "likes" to rv.likes.size, "rate" to rv.rate,
                "replys" to rv.replys.map { linkedMapOf("id" to it.id, "user_name" to it.userName, "user_avatar" to url(it.userAvatar),
                    "reply" to it.reply, "created_at" to it.createdAt, "likes" to it.likes, "liked_by_me" to 0) },
                "spamed_by_me" to if (me in rv.spams) 1 else 0, "spams" to rv.spams.size,
                "user_avatar" to url(author?.avatar ?: ""), "user_name" to (author?.name ?: ""))
        }
    }

    private fun sellerReviews(r: Req): Json {
        val s = db.sellers.firstOrNull { it.id == r.i("seller_id") } ?: return fail("Unknown store")
        val viewer = bearer(r); val city = userCity(viewer)
        return ok("", "data" to linkedMapOf("seller" to sellerJson(s, r.lang, city?.lat ?: 0.0, city?.lng ?: 0.0, viewer),
            "reviews" to reviewsOf("seller", s.id, r.s("filter"), viewer)))
    }

    private fun productReviews(r: Req): Json {
        val p = db.products.firstOrNull { it.id == r.i("product_id") } ?: return fail("Unknown product")
        return ok("", "data" to reviewsOf("product", p.id, r.s("filter"), bearer(r)))
    }

    /** One review per user and target: a second one replaces the first. */
    private fun addReview(u: User, kind: String, target: Int, r: Req): Json {
        val rate = r.d("rate")
        if (rate < 0 || rate > 5) return fail("The rating must be between 0 and 5")
        val old = db.reviews.firstOrNull { it.kind == kind && it.targetId == target && it.userId == u.id }
        if (old != null) { old.rate = rate; old.comment = r.s("comment"); old.createdAt = now(); return ok("Your review was updated") }
        db.reviews.add(Review(newId(), kind, target, u.id, rate, r.s("comment"), now()))
        return ok("Thank you for your review")
    }

    /** seller_id names a store, or the delegate of one of the user's orders. */
    private fun reviewSeller(r: Req) = withUser(r) { u ->
        val id = r.i("seller_id") ?: 0
        when {
            db.sellers.any { it.id == id } -> addReview(u, "seller", id, r)
            db.delegates.any { it.id == id } && db.orders.any { it.userId == u.id && it.delegateId == id } -> addReview(u, "delegate", id, r)
            else -> fail("Unknown store")
        }
    }

    private fun reviewProduct(r: Req) = withUser(r) { u ->
        val p = db.products.firstOrNull { it.id == r.i("product_id") } ?: return@withUser fail("Unknown product")
        if (r.s("comment").isEmpty()) fail("Please write a comment") else addReview(u, "product", p.id, r)
    }

    private fun reactReview(r: Req) = withUser(r) { u ->
        val rv = db.reviews.firstOrNull { it.id == r.i("review_id") } ?: return@withUser fail("Unknown review")
        when (r.s("type")) {
            "like" -> if (rv.likes.remove(u.id)) ok("Like removed") else { rv.likes.add(u.id); ok("Liked") }
            "spam" -> if (rv.userId == u.id) fail("You can't report your own review") else { rv.spams.add(u.id); ok("Reported") }
            else -> fail("Unknown reaction")
        }
    }

    // ---- addresses, cards, wallet
    private fun addresses(r: Req) = withUser(r) { u ->
        ok("", "data" to db.addresses.filter { it.userId == u.id }.map {
            linkedMapOf("address" to it.address, "id" to it.id, "isConfirmed" to 1, "phone" to it.phone, "title" to it.title)
        })
    }

    /** Copies the form into [a]; a refusal when a required field is empty. */
    private fun fillAddress(a: Address, r: Req): Json? {
        if (r.s("title").isEmpty() || r.s("phone").isEmpty()) return fail("The title and the phone are required")
        a.title = r.s("title"); a.phone = r.s("phone"); a.lat = r.d("lat"); a.lng = r.d("lng"); a.address = r.s("address")
        a.building = r.s("building"); a.apartment = r.s("apartment"); a.nearbyLandmark = r.s("nearby_landmark")
        return null
    }

    private fun addAddress(r: Req) = withUser(r) { u ->
        val a = Address(newId(), u.id)
        fillAddress(a, r) ?: run {
            db.addresses.add(a)
            ok("The address was added", "data" to linkedMapOf("address_id" to a.id, "isConfirmed" to 1, "v_code" to ""))
        }
    }

    private fun ownAddress(u: User, r: Req) = db.addresses.firstOrNull { it.id == r.i("address_id") && it.userId == u.id }

    private fun editAddress(r: Req) = withUser(r) { u ->
        val a = ownAddress(u, r) ?: return@withUser fail("Unknown address")
        fillAddress(a, r) ?: ok("The address was saved", "data" to linkedMapOf("address_id" to a.id, "isConfirmed" to 1, "v_code" to ""))
    }

    private fun singleAddress(r: Req) = withUser(r) { u ->
        val a = ownAddress(u, r) ?: return@withUser fail("Unknown address")
        ok("", "arr" to linkedMapOf("address" to a.address, "apartment" to a.apartment, "building" to a.building, "id" to a.id,
            "isConfirmed" to 1, "lat" to a.lat.toString(), "lng" to a.lng.toString(), "nearby_landmark" to a.nearbyLandmark,
            "phone" to a.phone, "title" to a.title))
    }

    private fun deleteAddress(r: Req) = withUser(r) { u ->
        val a = ownAddress(u, r) ?: return@withUser fail("Unknown address")
        db.addresses.remove(a)
        ok("The address was deleted")
    }

    private fun cards(r: Req) = withUser(r) { u ->
        ok("", "wallet" to u.wallet, "data" to db.cards.filter { it.userId == u.id }.map {
            linkedMapOf("cvv" to it.cvv, "end" to it.end, "id" to it.id, "name" to it.name, "number" to it.number, "type" to it.type)
        })
    }

    private fun fillCard(c: Card, r: Req): Json? {
        val number = r.s("number").filter { !it.isWhitespace() }
        if (r.s("name").isEmpty() || r.s("end").isEmpty() || r.s("cvv").isEmpty()) return fail("Please fill in every field of the card")
        if (number.length !in 12..19 || !number.all { it.isDigit() }) return fail("The card number is not valid")
        c.name = r.s("name"); c.number = number; c.end = r.s("end"); c.cvv = r.s("cvv"); c.type = r.s("type")
        return null
    }

    private fun addCard(r: Req) = withUser(r) { u ->
        val c = Card(newId(), u.id)
        fillCard(c, r) ?: run { db.cards.add(c); ok("The card was added") }
    }

    private fun ownCard(u: User, r: Req) = db.cards.firstOrNull { it.id == r.i("creditcart_id") && it.userId == u.id }

    private fun editCard(r: Req) = withUser(r) { u ->
        val c = ownCard(u, r) ?: return@withUser fail("Unknown card")
        fillCard(c, r) ?: ok("The card was saved")
    }

    private fun deleteCard(r: Req) = withUser(r) { u ->
        val c = ownCard(u, r) ?: return@withUser fail("Unknown card")
        db.cards.remove(c)
        ok("The card was deleted")
    }

    // ---- orders: 0 placed and not paid yet (not listed), 1 waiting for the store, 2 accepted, 3 on the way,
    //      4 delivered (the user confirms), 5 received, 6 cancelled
    private val statusText = listOf("Waiting for payment", "Waiting for the store to accept", "Accepted, being prepared",
        "On the way", "Delivered, please confirm", "Received", "Cancelled")
    private fun groupOf(id: Int): Pair<Product, Group>? =
        db.products.firstNotNullOfOrNull { p -> p.groups.firstOrNull { it.id == id }?.let { p to it } }

    /** The branches that hold the products of the given variants (groups_ids[] repeated). */
    private fun sellerAddresses(r: Req): Json {
        val groups = (r.query["groups_ids[]"] ?: emptyList()).mapNotNull { it.trim().toIntOrNull()?.let(::groupOf) }
        val rows = groups.flatMap { (p, _) ->
            val s = db.sellers.first { it.id == p.sellerId }
            s.branches.filter { it.id in p.branches }.map { b ->
                linkedMapOf("address" to b.address, "lat" to b.lat.toString(), "lng" to b.lng.toString(), "name" to "${s.name} - ${b.name}", "phone" to b.phone)
            }
        }.distinct()
        return ok("", "data" to rows)
    }

    private fun coupon(code: String) = db.coupons.firstOrNull { it.code.equals(code.trim(), ignoreCase = true) }

    private fun addCoupon(r: Req): Json {
        val c = coupon(r.s("code")) ?: return fail("This coupon is not valid")
        val total = r.d("totalPrice")
        if (total < c.minTotal) return fail("This coupon needs an order of at least ${c.minTotal}")
        val discount = round1(total * c.percent / 100)
        return ok("Coupon applied: ${c.percent}% off, $discount less", "code" to c.code, "discount" to discount, "total" to round1(total - discount))
    }

    private fun orderJson(o: Order, lang: String, viewer: User): Json = linkedMapOf("discount" to o.discount, "id" to o.id,
        "priceAfterDiscount" to o.total - o.discount, "shippingPrice" to o.shipping, "totalPrice" to o.total,
        "products" to o.items.map { productJson(db.products.first { p -> p.id == it.productId }, lang, viewer, it) })

    /** groups: a JSON array of {group_id, qty} (price is the server's); one unpaid order per store. */
    private fun placeOrder(r: Req) = withUser(r) { u ->
        val lines = try {
            Gson().fromJson(r.s("groups"), List::class.java).map { m ->
                m as Map<*, *>
                fun num(vararg keys: String) = keys.firstNotNullOfOrNull { k -> m[k]?.toString()?.toDoubleOrNull() }?.toInt() ?: 0
                num("group_id", "groupId") to num("qty", "selectedQuantity")
            }
        } catch (e: Exception) { return@withUser fail("The cart could not be read") }
        if (lines.isEmpty()) return@withUser fail("Your cart is empty")
        val delivery = r.s("delivery_type")
        if (delivery != "by_store" && delivery != "myself") return@withUser fail("Choose delivery or pick-up")
        if (r.s("payment_type") != "cash" && r.s("payment_type") != "wallet") return@withUser fail("Pay in cash or from the wallet")
        val address = r.i("address_id")?.let { id -> db.addresses.firstOrNull { it.id == id && it.userId == u.id } }
        if (delivery == "by_store" && address == null) return@withUser fail("Choose a delivery address")
        val picked = ArrayList<Triple<Product, Group, Int>>()
        for ((groupId, qty) in lines) {
            val (p, g) = groupOf(groupId) ?: return@withUser fail("A product in your cart no longer exists")
            if (qty <= 0) return@withUser fail("Wrong quantity for ${p.name}")
            if (qty > g.qty) return@withUser fail("Only ${g.qty} left of ${p.name}")
            picked.add(Triple(p, g, qty))
        }
        db.orders.removeAll { it.userId == u.id && it.status == 0 }   // an earlier checkout that was not paid
        val orders = picked.groupBy { it.first.sellerId }.map { (sellerId, rows) ->
            val s = db.sellers.first { it.id == sellerId }
            val branch = s.branches.firstOrNull { b -> rows.all { b.id in it.first.branches } } ?: s.branches.firstOrNull()
            Order(newId(), u.id, sellerId, branch?.id ?: 0, address?.id ?: 0, delivery, r.s("payment_type"), 0,
                if (delivery == "by_store") s.shipping else 0, createdAt = now(),
                items = rows.map { (p, g, qty) -> Item(newId(), g.id, p.id, qty, g.price) }.toMutableList())
        }
        db.orders.addAll(orders)
        val tax = db.settings.taxNumber
        ok("", "tax_number" to tax, "data" to linkedMapOf("orders" to orders.map { orderJson(it, r.lang, u) },
            "shopness" to linkedMapOf("tax_number" to tax, "bill" to orders.map { o ->
                linkedMapOf("id" to o.id, "price" to o.shipping.toDouble(), "seller" to db.sellers.first { it.id == o.sellerId }.name,
                    "shippingPrice" to o.shipping + deliveryTax(o), "tax" to deliveryTax(o))
            })))
    }

    /** The vat on a store's delivery charge (none for pick-up): its bill row is the charge, this tax and the two together. */
    private fun deliveryTax(o: Order) = o.shipping * db.settings.vat / 100.0

    /** Applies the coupon, takes a wallet payment, takes the stock and sends the orders to their stores. */
    private fun payOrder(r: Req) = withUser(r) { u ->
        val ids = try { Gson().fromJson(r.s("orders"), Array<Double>::class.java).map { it.toInt() } } catch (e: Exception) { emptyList<Int>() }
        val orders = ids.map { id -> db.orders.firstOrNull { it.id == id && it.userId == u.id && it.status == 0 } ?: return@withUser fail("Order $id can't be paid") }
        if (orders.isEmpty()) return@withUser fail("No order to pay")
        val payment = r.s("payment_type")
        if (payment != "cash" && payment != "wallet") return@withUser fail("Pay in cash or from the wallet")
        val code = r.s("copoun_code")
        val c = if (code.isEmpty()) null else coupon(code) ?: return@withUser fail("This coupon is not valid")
        if (c != null && orders.sumOf { it.total } < c.minTotal) return@withUser fail("This coupon needs an order of at least ${c.minTotal}")
        val discounts = orders.map { o -> if (c == null) 0 else o.total * c.percent / 100 }
        val due = orders.indices.sumOf { orders[it].total - discounts[it] + orders[it].shipping + deliveryTax(orders[it]) }
        if (payment == "wallet" && due > u.wallet) return@withUser fail("Your wallet holds ${u.wallet}; this order costs $due")
        for (o in orders) for (item in o.items) {
            val (p, g) = groupOf(item.groupId)!!
            if (item.qty > g.qty) return@withUser fail("Only ${g.qty} left of ${p.name}")
        }
        if (payment == "wallet") u.wallet -= due
        orders.forEachIndexed { i, o ->
            o.items.forEach { item -> groupOf(item.groupId)!!.second.qty -= item.qty }
            o.discount = discounts[i]; o.paymentType = payment; o.status = 1; o.createdAt = now()
            val s = db.sellers.first { it.id == o.sellerId }
            notify(u, "new_order", "Your order #${o.id} was sent to ${s.name}", o.id, s.name, s.image)
        }
        ok("Your order was placed")
    }

    /** The store's and the delivery agent's side, which no screen of the app drives: one step per call, from
     *  waiting (1) to accepted (2), on the way (3, with a delivery agent) and delivered (4), each with its notification. */
    fun advanceOrder(orderId: Int): Int = synchronized(this) {
        val o = db.orders.first { it.id == orderId }
        check(o.status in 1..3) { "Order $orderId is not waiting, accepted or on the way" }
        o.status++
        val s = db.sellers.first { it.id == o.sellerId }
        val (type, field) = when (o.status) {
            2 -> "order_accepted" to o::acceptedDate
            3 -> "order_pickedup" to o::pickedupDate
            else -> "order_delivered" to o::deliveredDate
        }
        field.set(now())
        if (o.status == 3 && o.delegateId == 0) o.delegateId = db.delegates.first().id
        notify(db.users.first { it.id == o.userId }, type, "Your order #${o.id}: ${statusText[o.status]}", o.id, s.name, s.image)
        o.status
    }

    private fun notify(u: User, type: String, content: String, orderId: Int, name: String, avatar: String) {
        db.notifications.add(Notice(newId(), u.id, type, content, orderId, name, avatar, now()))
    }

    private fun userOrders(r: Req) = withUser(r) { u ->
        ok("", "data" to db.orders.filter { it.userId == u.id && it.status > 0 }.sortedByDescending { it.createdAt }.map {
            linkedMapOf("created_at" to it.createdAt, "id" to it.id, "status" to it.status, "_status" to statusText[it.status])
        })
    }

    private fun ownOrder(u: User, r: Req) = db.orders.firstOrNull { it.id == r.i("order_id") && it.userId == u.id && it.status > 0 }

    private fun singleOrder(r: Req) = withUser(r) { u ->
        val o = ownOrder(u, r) ?: return@withUser fail("Unknown order")
        val s = db.sellers.first { it.id == o.sellerId }
        val b = s.branches.firstOrNull { it.id == o.branchId } ?: s.branches.first()
        val d = db.delegates.firstOrNull { it.id == o.delegateId }
        ok("", "data" to linkedMapOf("accepted_date" to o.acceptedDate, "delivered_date" to o.deliveredDate, "delivered_type" to o.deliveryType,
            "discount" to o.discount.toDouble(), "id" to o.id, "pickedup_date" to o.pickedupDate,
            "priceAfterDiscount" to (o.total - o.discount).toDouble(), "shippingPrice" to o.shipping.toDouble(),
            "reviewed" to if (db.reviews.any { it.kind == "seller" && it.targetId == s.id && it.userId == u.id }) 1 else 0,
            "date" to o.createdAt.substringBefore(' '), "time" to o.createdAt.substringAfter(' ', ""), "status" to o.status,
            "totalPrice" to o.total.toDouble(), "_status" to statusText[o.status], "delegateorder_id" to if (d != null) o.id else 0,
            "seller" to linkedMapOf("address" to b.address, "avatar" to url(s.image), "id" to s.id, "lat" to b.lat.toString(),
                "lng" to b.lng.toString(), "name" to tr(s.name, s.nameAr, r.lang), "phone" to s.phone),
            "delegate" to linkedMapOf("id" to (d?.id ?: 0), "name" to (d?.name ?: ""), "phone" to (d?.phone ?: ""), "avatar" to url(d?.avatar ?: "")),
            "products" to o.items.map { productJson(db.products.first { p -> p.id == it.productId }, r.lang, u, it) }))
    }

    private fun receivedOrder(r: Req) = withUser(r) { u ->
        val o = ownOrder(u, r) ?: return@withUser fail("Unknown order")
        if (o.status != 4) return@withUser fail("This order has not been delivered yet")
        o.status = 5
        val s = db.sellers.first { it.id == o.sellerId }
        notify(u, "order_confirmed_receipt", "You confirmed receiving order #${o.id}", o.id, s.name, s.image)
        ok("Thank you, the order is complete")
    }

    private fun finishedOrders(r: Req) = withUser(r) { u ->
        ok("", "data" to db.orders.filter { it.userId == u.id && it.status == 5 }.sortedByDescending { it.createdAt }.map {
            linkedMapOf("created_at_time" to it.createdAt.substringAfter(' ', ""), "created_at_date" to it.createdAt.substringBefore(' '),
                "delivered_date" to it.deliveredDate.substringBefore(' '), "delivered_time" to it.deliveredDate.substringAfter(' ', ""),
                "id" to it.id, "priceAfterDiscount" to (it.total - it.discount).toDouble(), "totalPrice" to it.total.toDouble(),
                "discount" to it.discount.toDouble(), "shippingPrice" to it.shipping.toDouble(), "status" to it.status, "_status" to statusText[it.status])
        })
    }

    private fun myProducts(r: Req) = withUser(r) { u ->
        ok("", "data" to db.orders.filter { it.userId == u.id && it.status == 5 }.flatMap { o ->
            o.items.map { productJson(db.products.first { p -> p.id == it.productId }, r.lang, u, it) }
        })
    }

    /** A return of one received order line, with the photos of the product and of the bill. */
    private fun reclam(r: Req) = withUser(r) { u ->
        val itemId = r.i("orderproduct_id") ?: 0
        db.orders.firstOrNull { o -> o.userId == u.id && o.status == 5 && o.items.any { it.id == itemId } }
            ?: return@withUser fail("This product is not among your received purchases")
        if (returns.any { it.itemId == itemId }) return@withUser fail("A return was already asked for this product")
        if (r.s("reason").isEmpty()) return@withUser fail("Choose a reason")
        val images = r.parts.filter { it.bytes.isNotEmpty() }
        if (images.size < 2) return@withUser fail("Add a photo of the product and one of the bill")
        returns.add(ReturnRequest(newId(), u.id, itemId, r.s("reason"), r.s("notes"), images.map { saveFile("return-${it.name}", it) }))
        ok("Your return request was sent")
    }

    // ---- notifications and chat
    private fun notifications(r: Req) = withUser(r) { u ->
        val mine = db.notifications.filter { it.userId == u.id }.sortedByDescending { it.createdAt }
        val data = mine.map { linkedMapOf("avatar" to url(it.avatar), "content" to it.content, "created_at" to it.createdAt, "id" to it.id,
            "order_id" to it.orderId, "name" to it.name, "type" to it.type) }
        mine.forEach { it.read = true }
        ok("", "data" to data)
    }

    private fun deleteNotification(r: Req) = withUser(r) { u ->
        if (db.notifications.removeAll { it.id == r.i("notification_id") && it.userId == u.id }) ok("Deleted") else fail("Unknown notification")
    }

    /** The other side of a room: a store or a delegate. */
    private fun otherUser(id: Int): Json {
        val s = db.sellers.firstOrNull { it.id == id }
        val d = db.delegates.firstOrNull { it.id == id }
        return linkedMapOf("acc_type" to if (s != null) "seller" else "delegate", "avatar" to url(s?.image ?: d?.avatar ?: ""),
            "id" to id, "name" to (s?.name ?: d?.name ?: ""))
    }

    private fun makeRoom(r: Req) = withUser(r) { u ->
        val o = ownOrder(u, r) ?: return@withUser fail("Unknown order")
        val other = r.i("usertwo_id") ?: 0
        if (other != o.sellerId && (other != o.delegateId || other == 0)) return@withUser fail("You can only chat with the store or the delegate of this order")
        val room = db.rooms.firstOrNull { it.userId == u.id && it.otherId == other && it.orderId == o.id }
            ?: Room(newId(), u.id, other, o.id).also { db.rooms.add(it) }
        ok("", "order_id" to o.id, "room_id" to room.id, "userone_id" to u.id, "usertwo_id" to room.otherId)
    }

    private fun orderStatus(room: Room) = db.orders.firstOrNull { it.id == room.orderId }?.status ?: 0

    private fun rooms(r: Req) = withUser(r) { u ->
        ok("", "data" to db.rooms.filter { it.userId == u.id }.sortedByDescending { it.messages.lastOrNull()?.createdAt ?: "" }.map { room ->
            val last = room.messages.lastOrNull()
            linkedMapOf("id" to room.id, "last_message" to linkedMapOf("content" to (last?.content ?: ""), "created_at" to (last?.createdAt ?: ""), "id" to (last?.id ?: 0)),
                "last_message_id" to (last?.id ?: 0), "other_user" to otherUser(room.otherId), "status" to orderStatus(room))
        })
    }

    private fun singleRoom(r: Req) = withUser(r) { u ->
        val room = db.rooms.firstOrNull { it.id == r.i("room_id") && it.userId == u.id } ?: return@withUser fail("Unknown chat")
        ok("", "data" to linkedMapOf("other_user" to otherUser(room.otherId),
            "messages" to room.messages.map { linkedMapOf("content" to it.content, "created_at" to it.createdAt, "id" to it.id, "sent_by_me" to if (it.senderId == u.id) 1 else 0) },
            "order" to linkedMapOf("id" to room.orderId, "status" to orderStatus(room))))
    }

    private fun sendMessage(r: Req) = withUser(r) { u ->
        val room = db.rooms.firstOrNull { it.id == r.i("room_id") && it.userId == u.id } ?: return@withUser fail("Unknown chat")
        if (r.i("receiver_id") != null && r.i("receiver_id") != room.otherId) return@withUser fail("Wrong receiver")
        if (r.s("content").isEmpty()) return@withUser fail("Write a message")
        if (orderStatus(room) == 5) return@withUser fail("This chat is closed")
        val m = Message(newId(), u.id, r.s("content"), now())
        room.messages.add(m)
        ok("Sent", "data" to m.createdAt)
    }

    /** The store's (or delivery agent's) answer in a room, which no screen of the app writes: kept with the
     *  room's messages; returns the date it was sent at. */
    fun answerChat(roomId: Int, content: String): String = synchronized(this) {
        val room = db.rooms.first { it.id == roomId }
        val m = Message(newId(), room.otherId, content, now())
        room.messages.add(m)
        m.createdAt
    }

    // ---- side menu
    private fun textPage(key: String, text: String) = ok("", "data" to linkedMapOf("logo" to url(db.settings.logo), key to text))

    private fun contactUs(): Json {
        val c = db.settings.contact
        return ok("", "data" to linkedMapOf("email" to c.email, "facebook" to c.facebook, "instagram" to c.instagram, "phone" to c.phone,
            "twitter" to c.twitter, "whatsapp" to c.whatsapp))
    }

    private fun opinion(r: Req): Json {
        if (r.s("subject").isEmpty() || r.s("content").isEmpty()) return fail("Write a subject and your opinion")
        opinions.add(r.s("subject") to r.s("content"))
        return ok("Thank you, your opinion was sent")
    }

    /** Answers one call to /api/<path>. */
    fun handle(path: String, r: Req): Json = synchronized(this) {
        when (path) {
            "register" -> register(r)
            "confirm-phone" -> confirmPhone(r)
            "resend-code" -> resendCode(r)
            "login" -> login(r)
            "forgot-password" -> forgotPassword(r)
            "verify-phone" -> verifyPhone(r)
            "reset-password" -> resetPassword(r)
            "replace-phone" -> replacePhone(r)
            "confirm-replace-phone" -> confirmReplacePhone(r)
            "change-password" -> changePassword(r)
            "logout" -> logout(r)
            "check-user" -> checkUser(r)
            "profile" -> withUser(r) { ok("", "data" to userJson(it)) }
            "update-profile" -> updateProfile(r)
            "lang" -> changeLang(r)
            "change-city" -> changeCity(r)
            "control-notifications" -> controlNotifications(r)
            "refresh" -> refresh(r)
            "cities" -> cities(r)
            "home" -> home(r)
            "single-category" -> singleCategory(r)
            "search" -> search(r)
            "single-seller" -> singleSeller(r)
            "follow-seller" -> followSeller(r)
            "followed-sellers" -> followedSellers(r)
            "single-product" -> singleProduct(r)
            "select-group" -> selectGroup(r)
            "like-product" -> likeProduct(r)
            "likes" -> likes(r)
            "offers" -> offers(r)
            "seller-reviews" -> sellerReviews(r)
            "product-reviews" -> productReviews(r)
            "review-seller" -> reviewSeller(r)
            "review-product" -> reviewProduct(r)
            "react-review" -> reactReview(r)
            "addresses" -> addresses(r)
            "add-address" -> addAddress(r)
            "edit-address" -> editAddress(r)
            "single-address" -> singleAddress(r)
            "delete-address" -> deleteAddress(r)
            "creditcarts" -> cards(r)
            "add-creditcart" -> addCard(r)
            "edit-creditcart" -> editCard(r)
            "delete-creditcart" -> deleteCard(r)
            "wallet" -> withUser(r) { ok("", "data" to it.wallet.toInt()) }   // the app reads whole riyals here and in "balance"
            "get-seller-addresses" -> sellerAddresses(r)
            "addCopoun" -> addCoupon(r)
            "place-order" -> placeOrder(r)
            "pay-order" -> payOrder(r)
            "user-orders" -> userOrders(r)
            "user-single-order" -> singleOrder(r)
            "user-received-order" -> receivedOrder(r)
            "user-finished-orders" -> finishedOrders(r)
            "my-products" -> myProducts(r)
            "reclam-reasons" -> ok("", "data" to db.reasons.map { linkedMapOf("id" to it.id, "reason" to it.reason) })
            "reclam" -> reclam(r)
            "notifications" -> notifications(r)
            "delete-notification" -> deleteNotification(r)
            "make-room" -> makeRoom(r)
            "rooms" -> rooms(r)
            "single-room" -> singleRoom(r)
            "send-message" -> sendMessage(r)
            "faqs" -> ok("", "data" to db.faqs.map { linkedMapOf("id" to it.id, "ans" to it.ans, "que" to it.que) })
            "contact-us" -> contactUs()
            "about" -> textPage("about", tr(db.settings.about, db.settings.aboutAr, r.lang))
            "policy" -> textPage("policy", db.settings.policy)
            "agreaments" -> textPage("agreaments", db.settings.agreaments)
            "post-your-opinion" -> opinion(r)
            else -> fail("Unknown endpoint: $path")
        }
    }

    /** The public page a product's share link opens. */
    fun productPage(id: Int): String? = synchronized(this) {
        db.products.firstOrNull { it.id == id }?.let { "<html><body><h1>${it.name}</h1><p>${mainGroup(it).price}</p></body></html>" }
    }
}
