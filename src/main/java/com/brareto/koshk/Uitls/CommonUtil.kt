/*
 * Collects helpers that the app's screens call for common Android jobs: logging, launching maps,
 * store, share and web intents, showing or hiding password text, and checking network and location
 * settings. They also reverse-geocode a point, convert date and time text between English and
 * ar-EG formats, show pickers and snackbars, and turn network exceptions into toast messages.
 * Apart from showParElevation, everything lives in the companion object, so callers use
 * CommonUtil.method without an instance. The only shared mutable state is the logging flag that
 * onPrintLog reads. chooseTimeFromPicker writes times in the HH:mm a pattern that
 * parseTimeFormatToSend reads, and getPathFromUri passes each content URI it resolves to
 * getDataColumn for a single _data lookup.
 */
package com.brareto.koshk.Uitls

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.ActivityManager
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.ActivityNotFoundException
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.database.Cursor
import android.graphics.Paint
import android.location.Address
import android.location.Geocoder
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.text.format.DateUtils
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.DatePicker
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.TimePicker

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.brareto.koshk.App.AppController
import com.brareto.koshk.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson

import java.io.IOException
import java.net.BindException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.PortUnreachableException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.net.UnknownServiceException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Only showParElevation needs an instance; every other helper sits in the companion object and is
 * reached through the class name.
 */
class CommonUtil {

    /**
     * Sets the app bar's elevation to the given value when showHide is true and to 0 when it is
     * false; below Lollipop the bar is left untouched, because the value is applied only from API
     * 21 up.
     */
    fun showParElevation(showHide: Boolean, app_bar: AppBarLayout, elevation: Float) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (showHide) {
                app_bar.elevation = elevation
            } else {
                app_bar.elevation = 0f
            }
        }
    }
    companion object {
        /**
         * Enables the response logging in onPrintLog.
         */
        private var isALog = true
        fun isALog(): Boolean {
            return isALog
        }

        /**
         * Switches response logging on or off for the whole process, because the flag is one
         * companion-level value that starts as true.
         */
        fun setALog(aLog: Boolean) {
            isALog = aLog
        }

        /**
         * Serializes any object, null included, to JSON with a new Gson instance and writes it at
         * error level under a fixed tag, but only while the logging flag is on.
         */
        fun onPrintLog(o: Any?) {
            if (isALog()) {
                Log.e("Response >>>>", Gson().toJson(o))
            }
        }

        /**
         * Logs at error level under AppController.TAG whatever the logging flag says.
         */
        fun PrintLogE(print: String?) {
            Log.e(AppController.TAG, print)
        }

        fun goToGoogleMap(
            context: Context,
            lat: Double,
            lng: Double,
            address: String
        ) {
            // The destination is written as lat,lng followed by the address in parentheses, and
            // setPackage pins the intent to one maps package. Nothing here catches
            // ActivityNotFoundException, so when that package is absent the exception reaches the
            // caller.
            val uri = ("http://maps.google.com/maps?daddr="
                    + lat + "," + lng + " (" + address + ")&directionsmode=driving")
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            intent.setPackage("com.google.android.apps.maps")
            context.startActivity(intent)
        }

        fun makeURL(
            sourceLat: Double,
            sourceLog: Double,
            destLat: Double,
            destLog: Double
        ): String {
            // Only builds a driving-directions query string; no request is sent. Each coordinate
            // is written with Double.toString, and alternatives=true asks for more than one route.
            return ("http://maps.googleapis.com/maps/api/directions/json"
                    + "?origin=" + sourceLat.toString() + "," + sourceLog.toString()
                    + "&destination=" + destLat.toString() + "," + destLog.toString()
                    + "&sensor=false&mode=driving&alternatives=true")
        }

        /**
         * Requires context to be an Activity whose window has a focused view, since the cast and
         * the !! on currentFocus throw otherwise. The focused view's window token tells the input
         * method which window's keyboard to hide.
         */
        fun hideKeyboard(context: Context) {
            val inputManager =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow((context as Activity).currentFocus!!.windowToken, 0)
        }

        /**
         * Makes the two icons act as a toggle. Tapping the show icon swaps it for the hide icon
         * and clears the transformation, so the text shows plainly; tapping the hide icon restores
         * PasswordTransformationMethod. Nothing here sets which icon starts visible, so the layout
         * or caller decides that.
         */
        fun passwordIcon(
            imageShow: ImageView,
            imageHide: ImageView,
            etPassword: EditText
        ) {
            imageShow.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    imageShow.visibility = View.GONE
                    imageHide.visibility = View.VISIBLE
                    etPassword.transformationMethod = null
                }
            })
            imageHide.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    imageHide.visibility = View.GONE
                    imageShow.visibility = View.VISIBLE
                    etPassword.transformationMethod = PasswordTransformationMethod()
                }
            })
        }

        /**
         * Returns the default locale's language as a display name such as English, not a code such
         * as en, so the result follows any change made by setConfig.
         */
        fun getLanguage(): String {
            val locale = Locale.getDefault()
            return locale.getDisplayLanguage()
        }

        /**
         * FLAG_LAYOUT_NO_LIMITS lets the window lay out beyond the screen decorations, so content
         * can extend under the status bar.
         */
        @TargetApi(Build.VERSION_CODES.KITKAT)
        fun setStatusBarTrans(window: Window) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
        }

        fun isNetworkAvailable(context: Context): Boolean {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // True only when an active network exists and reports itself connected; when there is
            // no active network, the result is false.
            return (connectivityManager.activeNetworkInfo != null
                    && connectivityManager.activeNetworkInfo?.let { it.isConnected() } == true)
        }

        fun requestFocus(
            view: View,
            window: Window
        ) {
            // The keyboard is forced visible only when the view actually takes focus; if
            // requestFocus returns false, the window's soft input mode stays as it was.
            if (view.requestFocus()) {
                window
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            }
        }

        /**
         * A marquee needs single-line text and the selected state before it moves; with a repeat
         * limit of 1 the text scrolls once and then stops.
         */
        fun scrollTextInTextView(textView: TextView) {
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE)
            textView.setSingleLine(true)
            textView.setMarqueeRepeatLimit(1)
            textView.setSelected(true)
        }

        /**
         * True from API 23 upward, because LOLLIPOP_MR1 is API 22 and the comparison is strict.
         */
        fun canMakeSmores(): Boolean {
            return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
        }

        /**
         * Reverse-geocodes one point and asks for at most one result, using the default locale so
         * the address language follows setConfig.
         */
        fun getCurrentAddress(
            context: Context,
            addressLat: Double,
            addressLng: Double
        ): String? {
            val geocoder: Geocoder
            var addresses: List<Address?>? = null
            var address: String? = null
            geocoder = Geocoder(context, Locale.getDefault())
            try {
                addresses = geocoder.getFromLocation(
                    addressLat,
                    addressLng,
                    1
                )
                // Here 1 represent max location result to returned
                if (addresses!!.size > 0) {
                    // The first address line is preferred; when the provider gives none, the text
                    // falls back to the admin area and country name joined by a dash.
                    address =
                        addresses[0]!!.getAddressLine(0)

                    if (address == null) {
                        address = addresses[0]!!.getAdminArea() + " - " + addresses[0]!!
                            .getCountryName()
                    }
                } else {
                    // An empty result shows the connection-error toast and returns null, the same
                    // null an IOException gives, so callers see both cases as null.
                    makeToast(context, context.getString(R.string.connection_error))
                    return null
                }
            } catch (e: IOException) {
                e.printStackTrace()
                return null
            }
            return address
        }

        /**
         * Delegates directly to isLocationEnabled.
         */
        fun canGetLocation(context: Context): Boolean {
            return isLocationEnabled(context)
        }

        @Throws(IOException::class)
        fun replaceArabicNumbers(original: String): String {
            var arabicNumber =
                original.replace("0", "٠")
            arabicNumber = arabicNumber.replace("1", "١")
            arabicNumber = arabicNumber.replace("2", "٢")
            arabicNumber = arabicNumber.replace("3", "٣")
            arabicNumber = arabicNumber.replace("4", "٤")
            arabicNumber = arabicNumber.replace("5", "٥")
            arabicNumber = arabicNumber.replace("6", "٦")
            arabicNumber = arabicNumber.replace("7", "٧")
            arabicNumber = arabicNumber.replace("8", "٨")
            arabicNumber = arabicNumber.replace("9", "٩")
            return arabicNumber
        }

        /**
         * Parses dd-MM-yyyy with English symbols and formats the same pattern under the ar-EG
         * locale, so only the locale's digits and symbols change; parseDateFormatToSend does the
         * reverse. Only ParseException is caught, so text that fails to parse leaves str unset and
         * the result is null.
         */
        fun parseDateFormatToDisplayForUser(myDate: String?): String? {
            val mInputFormat =
                SimpleDateFormat(
                    "dd-MM-yyyy",
                    Locale.ENGLISH
                )
            var date: Date? = null
            var str: String? = null
            val mOutputFormat: SimpleDateFormat

            mOutputFormat =
                SimpleDateFormat(
                    "dd-MM-yyyy",
                    Locale("ar", "EG")
                )
            try {
                date = mInputFormat.parse(myDate)
                str = mOutputFormat.format(date)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return str
        }

        /**
         * Reverse of parseDateFormatToDisplayForUser: reads dd-MM-yyyy under ar-EG and writes it
         * again with English symbols, returning null when parsing fails.
         */
        fun parseDateFormatToSend(myDate: String?): String? {
            val mInputFormat =
                SimpleDateFormat("dd-MM-yyyy", Locale("ar", "EG"))
            var date: Date? = null
            var str: String? = null
            val mOutputFormat: SimpleDateFormat
            mOutputFormat = SimpleDateFormat(
                "dd-MM-yyyy",
                Locale.ENGLISH
            )
            try {
                date = mInputFormat.parse(myDate)
                str = mOutputFormat.format(date)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return str
        }

        /**
         * Both formats use English symbols and the caller's patterns, so the call only reshapes
         * the text. For example, input pattern HH:mm and output pattern hh:mm a turn 13:05 into
         * 01:05 PM. Text that fails to parse returns null.
         */
        fun parseTimeFormatToDisplayForUser(
            time: String,
            inputPattern: String,
            outputPattern: String
        ): String? {
            val inputFormat = SimpleDateFormat(
                inputPattern,
                Locale.ENGLISH
            )
            val outputFormat = SimpleDateFormat(outputPattern, Locale.ENGLISH)
            var date: Date? = null
            var str: String? = null
            try {
                date = inputFormat.parse(time)
                str = outputFormat.format(date)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return str
        }

        /**
         * Reads the HH:mm a text that chooseTimeFromPicker puts in its TextView and writes it
         * again in the 12-hour hh:mm a pattern; text that fails to parse gives null.
         */
        fun parseTimeFormatToSend(time: String?): String? {
            val inputFormat = SimpleDateFormat("HH:mm a", Locale.ENGLISH)
            val outputFormat = SimpleDateFormat("hh:mm a", Locale.ENGLISH)
            var date: Date? = null
            var str: String? = null
            try {
                date = inputFormat.parse(time)
                str = outputFormat.format(date)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return str
        }

        /**
         * On API 19+ a missing LOCATION_MODE setting leaves locationMode at 0, which equals
         * LOCATION_MODE_OFF, so the result is false. Below 19 the allowed providers are read as a
         * string, and any non-empty value counts as enabled.
         */
        fun isLocationEnabled(context: Context): Boolean {
            var locationMode = 0
            val locationProviders: String // Below API Level 19
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    locationMode = Settings.Secure.getInt(
                        context.contentResolver,
                        Settings.Secure.LOCATION_MODE
                    )
                } catch (e: Settings.SettingNotFoundException) {
                    e.printStackTrace()
                }
                return locationMode != Settings.Secure.LOCATION_MODE_OFF
            } else {
                locationProviders =
                    Settings.Secure.getString(
                        context.contentResolver,
                        Settings.Secure.LOCATION_PROVIDERS_ALLOWED
                    )
                return !TextUtils.isEmpty(locationProviders)
            }
        }

        /**
         * Sends plain text holding the store listing address for this package.
         * FLAG_ACTIVITY_NEW_TASK lets the start succeed from a non-Activity context, and because
         * no chooser wraps the intent, the system resolves which app receives it.
         */
        fun shareApp(context: Context) {
            val sendIntent = Intent()
            val appPackageName = context.packageName
            sendIntent.setAction(Intent.ACTION_SEND)
            sendIntent.putExtra(
                Intent.EXTRA_TEXT,
                "Hey check Kosk app at: https://play.google.com/store/apps/details?id=$appPackageName"
            )
            sendIntent.setType("text/plain")
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(sendIntent)
        }

        /**
         * Uses the same plain-text send intent as shareApp, but sends the caller's text exactly as
         * given.
         */
        fun shareLink(context: Context, link: String) {
            val sendIntent = Intent()
            sendIntent.setAction(Intent.ACTION_SEND)
            sendIntent.putExtra(
                Intent.EXTRA_TEXT, link
            )
            sendIntent.setType("text/plain")
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(sendIntent)
        }

        fun rateApp(context: AppCompatActivity) {
            val appPackageName = context.packageName
            // Tries the store's market scheme first. If no app handles it,
            // ActivityNotFoundException leads to the same listing over https, which a browser can
            // open. The second start is not inside a try, so when neither intent has a handler the
            // exception leaves this method.
            try {
                Log.e("here", "try")
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$appPackageName")
                    )
                )
            } catch (anfe: ActivityNotFoundException) {
                Log.e("here", "catch")

                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                    )
                )
            }
        }

        /**
         * backColor is a color resource id, because it is resolved through ContextCompat.getColor.
         * The cast needs the snackbar view to carry FrameLayout.LayoutParams, which depends on the
         * parent Snackbar.make picks from the given view; other params make the cast throw.
         */
        fun showSnackBar(
            mContext: Context,
            coordinatorLayout: View,
            message: String,
            backColor: Int
        ) {
            val snackbar = Snackbar.make(
                coordinatorLayout, message, Snackbar.LENGTH_SHORT
            )

            // Changing message text color
            val sbView = snackbar.getView()
            // The bottom margin of -10 pixels pushes the bar 10 pixels past its normal bottom
            // edge.
            sbView.layoutParams = (sbView.layoutParams as FrameLayout.LayoutParams).apply {
                setMargins(0, 0, 0, -10)
            }
            sbView.setBackgroundColor(ContextCompat.getColor(mContext, backColor))
            // snackbar_text is the material library's id for the message view inside the snackbar
            // layout.
            val textView =
                sbView.findViewById<TextView>(R.id.snackbar_text)
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            snackbar.animationMode = BaseTransientBottomBar.ANIMATION_MODE_SLIDE
            textView.textAlignment = View.TEXT_ALIGNMENT_CENTER
            snackbar.show()

        }

        /**
         * Styled the same way as showSnackBar, but with zero margins and TOP gravity, so the bar
         * appears at the top of its parent instead of the bottom.
         */
        fun showTopSnackBar(
            mContext: Context,
            coordinatorLayout: View,
            message: String,
            backColor: Int
        ) {
            val snackbar = Snackbar.make(
                coordinatorLayout, message, Snackbar.LENGTH_SHORT
            )

            // Changing message text color
            val sbView = snackbar.getView()
            sbView.layoutParams = (sbView.layoutParams as FrameLayout.LayoutParams).apply {
                setMargins(0, 0, 0, 0)
                gravity = Gravity.TOP
            }
            sbView.setBackgroundColor(ContextCompat.getColor(mContext, backColor))
            val textView =
                sbView.findViewById<TextView>(R.id.snackbar_text)
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            snackbar.animationMode = BaseTransientBottomBar.ANIMATION_MODE_SLIDE
            textView.textAlignment = View.TEXT_ALIGNMENT_CENTER
            snackbar.show()

        }

        /**
         * Shows a toast and returns the string resource id it used, so the caller also gets the
         * message. Only SocketTimeoutException maps to time_out_error. Every other throwable, null
         * included, ends in connection_error, so the listed network types give the same result as
         * the final else.
         */
        fun handleException(context: Context, t: Throwable?): Int {

            // Internet connection error
            var errorMsg = 0
            if (t is SocketTimeoutException) {
                makeToast(
                    context,
                    R.string.time_out_error
                )
                errorMsg = R.string.time_out_error
            } else if (t is UnknownHostException) {
                makeToast(
                    context,
                    R.string.connection_error
                )
                errorMsg = R.string.connection_error
            } else if (t is ConnectException) {
                makeToast(
                    context,
                    R.string.connection_error
                )
                errorMsg = R.string.connection_error
            } else if (t is NoRouteToHostException) {
                makeToast(
                    context,
                    R.string.connection_error
                )
                errorMsg = R.string.connection_error
            } else if (t is PortUnreachableException) {
                makeToast(
                    context,
                    R.string.connection_error
                )
                errorMsg = R.string.connection_error
            } else if (t is UnknownServiceException) {
                makeToast(
                    context,
                    R.string.connection_error
                )
                errorMsg = R.string.connection_error
            } else if (t is BindException) {
                makeToast(
                    context,
                    R.string.connection_error
                )
                errorMsg = R.string.connection_error
            } else {
                errorMsg = R.string.connection_error
                makeToast(
                    context,
                    R.string.connection_error
                )
            }
            return errorMsg
        }


        fun makeToast(
            context: Context,
            msgId: Int
        ) {
            // Resolves the string resource to text and passes that text to Toaster.
            Toaster(context).makeToast(context.getString(msgId))
        }

        fun makeToast(
            context: Context?,
            msg: String?
        ) {
            // Requires a non-null context, since the !! throws before Toaster is built when
            // context is null.
            Toaster(context!!).makeToast(msg)
        }

        /**
         * Sets the process-wide default locale, which getLanguage, getCurrentAddress and the
         * default-locale formats read afterwards. It then applies a new Configuration carrying
         * that locale to this context's resources.
         */
        fun setConfig(language: String?, context: Context) {
            // setting default locale
            val locale = Locale(language)
            Locale.setDefault(locale)
            val config = Configuration()
            config.locale = locale
            // updating locale
            context.resources.updateConfiguration(
                config,
                context.resources.displayMetrics
            )
        }

        fun chooseDateFromCalender(
            context: Context?,
            textView: TextView,
            patternFormat: String
        ) {
            // The picker opens on today's date. Calendar.MONTH is zero-based both when it seeds
            // the dialog and in onDateSet, so a chosen month index of 2 means March.
            val calendar = Calendar.getInstance()
            val year = calendar[Calendar.YEAR]
            val month = calendar[Calendar.MONTH]
            val day = calendar[Calendar.DAY_OF_MONTH]
            val datePickerDialog = DatePickerDialog(
                context!!,
                R.style.Calendar,
                object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(
                        datePicker: DatePicker?,
                        chosenYear: Int,
                        chosenMonth: Int,
                        chosenDay: Int
                    ) {
                        // Zeroing the millis first and then setting hour, minute and second to 0
                        // gives exactly midnight of the chosen day, so only the day reaches the
                        // text. With the pattern dd-MM, day 5 and month index 2 give 05-03.
                        // Locale.ENGLISH keeps ASCII digits whatever the default locale is.
                        val calendar = Calendar.getInstance()
                        calendar.setTimeInMillis(0)
                        calendar.set(chosenYear, chosenMonth, chosenDay, 0, 0, 0)
                        val chosenDate = calendar.time
                        val df = SimpleDateFormat(patternFormat, Locale.ENGLISH)
                        val date = df.format(chosenDate)
                        textView.text = date
                    }
                },
                year,
                month,
                day
            )
            // The !! relies on the dialog already having a window. The animation style is set
            // before show, so it applies when the dialog opens.
            datePickerDialog.getWindow()!!.getAttributes().windowAnimations =
                R.style.DialogAnimationFromUp
            datePickerDialog.show()
        }

        fun chooseTimeFromPicker(
            context: Context?,
            textView: TextView
        ) {
            val hour: Int
            val minute: Int
            // The dialog opens on the current hour and minute, and the false argument passed below
            // selects the 12-hour clock face.
            val mcurrentTime = Calendar.getInstance()
            hour = mcurrentTime[Calendar.HOUR_OF_DAY]
            minute = mcurrentTime[Calendar.MINUTE]
            val timePickerDialog = TimePickerDialog(
                context, R.style.TimePickerTheme,
                object : TimePickerDialog.OnTimeSetListener {
                    override fun onTimeSet(
                        timePicker: TimePicker?,
                        chosenHour: Int,
                        chosenMinute: Int
                    ) {
                        val calendar = Calendar.getInstance()
                        // Only the hour and minute reach the output, so the placeholder year,
                        // month and day do not matter. For example, chosenHour = 13 and
                        // chosenMinute = 5 formats as "13:05 PM", because HH keeps the 24-hour
                        // value and the a marker is still added.
                        calendar.set(0, 0, 0, chosenHour, chosenMinute)
                        val chosenTime = calendar.time
                        val df =
                            SimpleDateFormat("HH:mm a", Locale.ENGLISH)
                        Log.e("<<<time", df.format(chosenTime))
                        val time = df.format(chosenTime)
                        textView.text = time
                    }
                }, hour, minute, false
            )
            // Applies the same hour and minute that the constructor already received.
            timePickerDialog.updateTime(hour, minute)
            timePickerDialog.window?.attributes?.windowAnimations = R.style.DialogAnimationFromUp
            timePickerDialog.show()
        }

        /**
         * Expects "yyyy-MM-dd HH:mm:ss", read in the device time zone, and returns relative text
         * such as "5 minutes ago" with minute resolution. An unparsable string leaves Mydate null,
         * and the result is then null.
         */
        fun getFormattedTime(date: String?): String? {
            var dateofmsg =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            var Mydate: Date? = null
            try {
                Mydate = dateofmsg.parse(date)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            val c = Calendar.getInstance()
            c.time = Mydate ?: return null
            return DateUtils.getRelativeTimeSpanString(
                c.timeInMillis,
                System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS
            ).toString()
        }

        fun openWhatsAppContact(context: AppCompatActivity, number: String) {
            // The number goes into the phone query parameter unchanged, and the view intent is
            // left for the system to resolve to an app or a browser.
            val url = "https://api.whatsapp.com/send?phone=$number"
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(url)
                )
            )
        }

        fun goToWebsite(context : Context , link : String?){
            // Opens the link with whatever app handles ACTION_VIEW for it. The string is parsed as
            // given, so it must carry its own scheme.
            val uri: Uri = Uri.parse(link)
            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        }

        /**
         * Asks for up to 10 running tasks and returns the activity count of the first one, or 0
         * when the list is empty. From API 21, getRunningTasks reports only the caller's own
         * tasks.
         */
        fun getStakenumbers(context: Context): Int {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val taskInfo = am.getRunningTasks(10)
            var activityCount = 0
            // Only the first running task is read
            for (task in taskInfo) {
                activityCount = task.numActivities
                break
            }
            return activityCount
        }

        fun setStrokInText(textView: TextView) {
            // ORs in the strike-through flag so other paint flags stay set; calling it a second
            // time changes nothing.
            textView.paintFlags = textView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        /**
         * Resolves a content or file URI to a filesystem path, or returns null. Document URIs are
         * routed by authority, other content URIs query _data directly, and file URIs return their
         * path. Any case that matches nothing, including a document on a non-primary external
         * volume, falls through to null.
         */
        @SuppressLint("NewApi")
        @TargetApi(Build.VERSION_CODES.KITKAT)
        fun getPathFromUri(context: Context, uri: Uri): String? { // check here to KITKAT or new version
            val selection: String? = null
            val selectionArgs: Array<String>? = null // DocumentProvider
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) { // ExternalStorageProvider
                if (isExternalStorageDocument(uri)) {
                    val docId = DocumentsContract.getDocumentId(uri)
                    // External storage document ids have the form volume:relative/path, so
                    // primary:Download/a.pdf becomes the external storage directory followed by
                    // /Download/a.pdf.
                    val split = docId.split(":").toTypedArray()
                    val type = split[0]

                    if ("primary".equals(type, ignoreCase = true)) {
                        return (Environment.getExternalStorageDirectory().toString() + "/"
                                + split[1])
                    }
                } else if (isDownloadsDocument(uri)) {
                    val id = DocumentsContract.getDocumentId(uri)
                    // Newer versions give ids that are not numbers: "raw:" holds the file's path,
                    // and other ids (such as "msf:12") are read from the document itself.
                    if (id.startsWith("raw:")) return id.removePrefix("raw:")
                    // A numeric id is appended to the public downloads URI, so id 42 ends in
                    // /public_downloads/42; any other id queries the original document URI
                    // instead.
                    val contentUri = if (id.toLongOrNull() == null) uri else ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"),
                        java.lang.Long.valueOf(id)
                    )

                    return getDataColumn(context, contentUri, null, null)
                } else if (isMediaDocument(uri)) {
                    val docId = DocumentsContract.getDocumentId(uri)
                    val split = docId.split(":").toTypedArray()
                    val type = split[0]

                    // The part before the colon picks the media table. A type other than image,
                    // video or audio leaves contentUri null, which getDataColumn rejects at its
                    // uri!!.
                    var contentUri: Uri? = null
                    if ("image" == type) {
                        contentUri =
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    } else if ("video" == type) {
                        contentUri =
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    } else if ("audio" == type) {
                        contentUri =
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    }

                    // The part after the colon is the row id. It is matched through a bound _id
                    // argument rather than pasted into the selection.
                    val idSelection = "_id=?"
                    val idSelectionArgs = arrayOf(split[1])

                    return getDataColumn(context, contentUri, idSelection, idSelectionArgs)
                }
            } else if ("content".equals(uri.getScheme(), ignoreCase = true)) { // Return the remote address
                // For the photos authority, the last path segment is returned as it stands and no
                // _data query runs.
                if (isGooglePhotosUri(uri)) return uri.getLastPathSegment()
                return getDataColumn(
                    context,
                    uri,
                    selection,
                    selectionArgs
                )
            } else if ("file".equals(uri.getScheme(), ignoreCase = true)) return uri.getPath()
            return null
        }

        /**
         * Reads the _data column of the first matching row, or returns null when the query gives
         * no cursor or no rows. The uri must be non-null because the !! throws, and a provider
         * without _data makes getColumnIndexOrThrow throw IllegalArgumentException.
         */
        fun getDataColumn(
            context: Context,
            uri: Uri?,
            selection: String?,
            selectionArgs: Array<String>?
        ): String? {
            var cursor: Cursor? = null

            val column = "_data"
            val projection = arrayOf(column)

            try {
                cursor = context.getContentResolver().query(
                    uri!!,
                    projection,
                    selection,
                    selectionArgs,
                    null
                )
                if (cursor != null && cursor.moveToFirst()) {
                    val index = cursor.getColumnIndexOrThrow(column)
                    return cursor.getString(index)
                }
            } finally {
                // The finally block closes the cursor on every path, including the early return
                // inside try.
                if (cursor != null) cursor.close()
            }
            return null
        }

        /**
         * Each of these authority checks compares the URI authority exactly, so a null authority
         * gives false.
         */
        fun isExternalStorageDocument(uri: Uri): Boolean {
            return "com.android.externalstorage.documents" == uri.getAuthority()
        }

        fun isDownloadsDocument(uri: Uri): Boolean {
            return "com.android.providers.downloads.documents" == uri.getAuthority()
        }

        fun isMediaDocument(uri: Uri): Boolean {
            return "com.android.providers.media.documents" == uri.getAuthority()
        }

        fun isGooglePhotosUri(uri: Uri): Boolean {
            return "com.google.android.apps.photos.content" == uri.getAuthority()
        }
    }
}
