/*
 * Drives the account screens under Robolectric against the server reached through RetroWeb:
 * registration, phone confirmation by code, login, password reset, the side-menu session, and
 * which request fields carry secrets. freshUser creates accounts directly through the API. Each
 * test then launches activities, types into fields and taps views. It checks field errors,
 * snackbars, toasts, the next started intent and what SharedPrefManager holds. Multi-screen flows
 * are chained by launching each activity with the exact intent the previous screen started, and
 * confirmation codes are read back through Server.operator rather than typed as fixed values.
 */
package com.brareto.wellmarket

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.brareto.wellmarket.Model.UserModel
import com.brareto.wellmarket.Network.RetroWeb
import com.brareto.wellmarket.Pereferences.LanguagePrefManager
import com.brareto.wellmarket.Pereferences.SharedPrefManager
import com.brareto.wellmarket.Uitls.Constant
import com.brareto.wellmarket.ui.activities.ForgetPassword2Activity
import com.brareto.wellmarket.ui.activities.ForgetPassword3Activity
import com.brareto.wellmarket.ui.activities.ForgetPasswordActivity
import com.brareto.wellmarket.ui.activities.LocationActivity
import com.brareto.wellmarket.ui.activities.LoginActivity
import com.brareto.wellmarket.ui.activities.LoginOrRegisterActivity
import com.brareto.wellmarket.ui.activities.MainActivity
import com.brareto.wellmarket.ui.activities.RegisterActivity
import com.brareto.wellmarket.ui.activities.ValidationCodeActivity
import com.brareto.wellmarket.ui.activities.sidemenu.TermsActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import okhttp3.FormBody
import retrofit2.Call
import java.time.Duration


/** Registers a user on the stand-in (password 123456) and, unless told otherwise, confirms the phone. */
internal fun freshUser(confirmed: Boolean = true, phone: String = freshPhone()): UserModel {
    // Server.instance is read before RetroWeb.getClient issues its first request.
    Server.instance
    val api = RetroWeb.getClient
    val user = api.signUp("en", "Sara", phone, "$phone@mail.test", "123456", "", Constant.DEVICE_TYPE, Constant.ACC_TYPE, 1)
        .execute().body()!!.data
    // An unconfirmed user is returned as sign-up gave it, and j06 uses its token to drive the
    // validation screen.
    if (!confirmed) return user
    // The code Server.operator reports for this phone is sent with the bearer token, and the
    // confirmed model from the answer replaces the sign-up one, so callers get the
    // post-confirmation data and token.
    return api.confirmPhone(Constant.bearer + user.token, "en", Server.operator("GET", "code?phone=$phone")).execute().body()!!.data
}

/**
 * Each test starts from a fresh Robolectric application, and the tests read session state through
 * prefs on that application.
 */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every read builds a new SharedPrefManager over the application instead of
     * holding one instance.
     */
    private val prefs get() = SharedPrefManager(app)

    /**
     * Runs before every test so the screens use English, matching the literal English messages the
     * assertions compare.
     */
    @Before
    fun english() {
        LanguagePrefManager(app).appLanguage = "en"
    }

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * Null when the TextInputLayout shows no error; otherwise the text is compared with a string
     * resource.
     */
    private fun Activity.error(id: Int) = findViewById<TextInputLayout>(id).error?.toString()

    /**
     * The wait only ends once nextStarted returned a non-null intent, so the !! below holds once
     * waitUntil returns.
     */
    private fun Activity.started(): Intent {
        var next: Intent? = null
        waitUntil { next = nextStarted(); next != null }
        return next!!
    }

    /**
     * Writes the four preference values that make up a session here, so MainActivity opens as this
     * user without passing through the login screen.
     */
    private fun logIn(user: UserModel) {
        prefs.token = user.token
        prefs.userData = user
        prefs.loginStatus = true
        prefs.userDeviceId = ""
    }

    /**
     * confirm defaults to password, so a matching pair needs one argument and a mismatch needs
     * two.
     */
    private fun fillRegister(screen: Activity, phone: String, password: String = "123456", confirm: String = password) {
        screen.type(R.id.et_name, "Nora")
        screen.type(R.id.et_mail, "$phone@mail.test")
        screen.type(R.id.et_password, password)
        screen.type(R.id.et_confirm_password, confirm)
        screen.type(R.id.et_phone, phone)
    }

    @Test
    fun j05_registerFromLoginOpensValidationCode() {
        val login = launch(LoginActivity::class.java).get()
        login.click(R.id.txt_register)
        // The register screen is launched with the intent the login screen started, so the whole
        // path from login is exercised.
        val screen = launch(RegisterActivity::class.java, login.started()).get()
        screen.click(R.id.text_terms)
        // The terms link opens TermsActivity before the form is sent, leaving the form's fields
        // untouched.
        assertEquals(TermsActivity::class.java.name, screen.started().component!!.className)
        val phone = freshPhone()
        fillRegister(screen, phone)
        // Ticking the terms is needed; without it the form stops at the snackbar checked in the
        // next test.
        screen.click(R.id.checkbox_terms)
        screen.click(R.id.btn_continue)
        val next = screen.started()
        assertEquals(ValidationCodeActivity::class.java.name, next.component!!.className)
        assertEquals(phone, next.getStringExtra("phone"))
        assertEquals("A verification code has been sent to your phone", ShadowToast.getTextOfLatestToast())
        // Registration stores a token but leaves loginStatus false until the code is confirmed.
        assertTrue(prefs.token!!.isNotEmpty())
        assertFalse(prefs.loginStatus)
    }

    @Test
    fun j05_registerChecksEachFieldAndShowsTheServersRefusal() {
        val screen = launch(RegisterActivity::class.java).get()
        // An already confirmed user supplies a phone the server will refuse at the end.
        val taken = freshUser().phone
        screen.click(R.id.btn_continue)
        assertEquals(screen.getString(R.string.required), screen.error(R.id.fieldName))
        screen.type(R.id.et_name, "Nora")
        screen.type(R.id.et_mail, "not-a-mail")
        screen.click(R.id.btn_continue)
        assertEquals(screen.getString(R.string.enter_correct_email), screen.error(R.id.fieldEmail))
        // A three-character password fails the length check, and phone and mail are already valid
        // here.
        fillRegister(screen, taken, "123")
        screen.click(R.id.btn_continue)
        assertEquals(screen.getString(R.string.password_length), screen.error(R.id.fieldPassword))
        fillRegister(screen, taken, "123456", "654321")
        screen.click(R.id.btn_continue)
        assertEquals(screen.getString(R.string.password_and_confirm), screen.error(R.id.fieldConfirmPassword))
        // A four-digit phone fails the length rule before any request is sent.
        fillRegister(screen, "0512")
        screen.click(R.id.btn_continue)
        assertEquals(screen.getString(R.string.phone_length), screen.error(R.id.fieldPhone))
        // A valid form with the terms still unticked stops at the terms snackbar; only after
        // ticking does the server's refusal appear.
        fillRegister(screen, taken)
        screen.click(R.id.btn_continue)
        waitUntil { screen.snackbar() == screen.getString(R.string.you_shoud_accept_terms) }
        screen.click(R.id.checkbox_terms)
        screen.click(R.id.btn_continue)
        waitUntil { screen.snackbar() == "This phone number is already registered" }
        // Neither refusal started another screen.
        assertEquals(null, screen.nextStarted())
    }

    @Test
    fun j06_codeConfirmsThePhoneAndResendStartsTheCountdown() {
        val phone = freshPhone()
        // The token of the unconfirmed user is stored because the validation screen sends it along
        // with the code.
        prefs.token = freshUser(confirmed = false, phone = phone).token
        val screen = launch(ValidationCodeActivity::class.java,
            Intent(app, ValidationCodeActivity::class.java).putExtra("phone", phone)).get()
        screen.click(R.id.btn_send)
        assertEquals(screen.getString(R.string.required), screen.error(R.id.fieldCode))
        // "12" passes the required check, so the refusal comes from the server.
        screen.type(R.id.et_confirm, "12")
        screen.click(R.id.btn_send)
        waitUntil { screen.snackbar() == "The code is not correct" }

        screen.click(R.id.text_resend)
        // Resend disables its own link; after two seconds of main-looper time the counter text
        // must start with the resend prompt.
        waitUntil { !screen.findViewById<View>(R.id.text_resend).isEnabled }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(screen.findViewById<TextView>(R.id.text_counter).text.startsWith(screen.getString(R.string.you_can_resend_code_after)))

        // The real code, read back for this phone, confirms it and closes the screen with a stored
        // session.
        screen.type(R.id.et_confirm, Server.operator("GET", "code?phone=$phone"))
        screen.click(R.id.btn_send)
        waitUntil { screen.isFinishing }
        assertTrue(prefs.loginStatus)
        assertEquals(phone, prefs.userData.phone)
    }

    @Test
    fun j07_confirmedUserLogsIn() {
        val phone = freshUser().phone
        val screen = launch(LoginActivity::class.java).get()
        screen.type(R.id.et_phone, phone)
        screen.type(R.id.et_password, "123456")
        screen.click(R.id.btn_login)
        waitUntil { screen.isFinishing }
        assertTrue(prefs.loginStatus)
        assertEquals(phone, prefs.userData.phone)
        // checkUser with the stored token shows that the server accepts the saved session.
        assertTrue(RetroWeb.getClient.checkUser(Constant.bearer + prefs.token, "en").execute().body()!!.isValue)
    }

    @Test
    fun j07_signInFromTheChooserGoesOnToTheMainScreen() {
        val phone = freshUser().phone
        val chooser = launch(LoginOrRegisterActivity::class.java)
        chooser.get().click(R.id.btn_login)
        val screen = launch(LoginActivity::class.java, chooser.get().started()).get()
        chooser.pause().stop()
        screen.type(R.id.et_phone, phone)
        screen.type(R.id.et_password, "123456")
        screen.click(R.id.btn_login)
        waitUntil { screen.isFinishing }
        chooser.restart().resume()
        assertEquals(MainActivity::class.java.name, chooser.get().started().component!!.className)
        assertTrue(chooser.get().isFinishing)
    }

    @Test
    fun j05_j07_j08_j22_j30_passwordsAndCardsTravelInTheBodyNotTheUrl() {
        // The calls are only built, never executed; call.request() gives the OkHttp request that
        // would be sent.
        Server.instance
        val api = RetroWeb.getClient
        // Each call is paired with the parameter names that must travel only in the form body.
        val calls: List<Pair<Call<*>, Set<String>>> = listOf(
            api.signUp("en", "Nora", "0512345678", "n@mail.test", "123456", "", Constant.DEVICE_TYPE, Constant.ACC_TYPE, 1) to setOf("password"),
            api.signIn("en", "0512345678", "123456", "", Constant.DEVICE_TYPE, Constant.ACC_TYPE) to setOf("password"),
            api.resetPassword("en", "0512345678", "1234", "654321") to setOf("password"),
            api.changePassword("Bearer t", "en", "123456", "654321") to setOf("old_password", "password"),
            api.addNewCreditCard("Bearer t", "en", "Sara", "4111111111111111", "05/29", "123", "visa") to setOf("number", "end", "cvv"),
            api.editCreditCard("Bearer t", "en", "Sara", "4111111111111111", "05/29", "123", "visa", 1) to setOf("number", "end", "cvv"))
        for ((call, secrets) in calls) {
            val request = call.request()
            // No secret name may show up among the URL's query parameters.
            assertTrue(request.url().queryParameterNames().none { it in secrets })
            val form = request.body() as FormBody
            // The form's names must equal the secret set exactly, e.g. changePassword's body holds
            // only old_password and password, so no other argument is in the body.
            assertEquals(secrets, (0 until form.size()).map { form.name(it) }.toSet())
        }
    }

    @Test
    fun j07_emptyFieldWrongPasswordAndNotActive() {
        val screen = launch(LoginActivity::class.java).get()
        // An empty form shows the phone error first; the password error appears only once a phone
        // is typed.
        screen.click(R.id.btn_login)
        assertEquals(screen.getString(R.string.required), screen.error(R.id.fieldPhone))
        val confirmed = freshUser().phone
        screen.type(R.id.et_phone, confirmed)
        screen.click(R.id.btn_login)
        assertEquals(screen.getString(R.string.required), screen.error(R.id.fieldPassword))
        screen.type(R.id.et_password, "wrong1")
        screen.click(R.id.btn_login)
        // A wrong password leaves the user logged out and only shows the server's snackbar.
        waitUntil { screen.snackbar() == "Wrong phone number or password" }
        assertFalse(prefs.loginStatus)

        // A right password on an unconfirmed account is routed to ValidationCodeActivity with that
        // phone instead of logging in.
        val pending = freshUser(confirmed = false).phone
        screen.type(R.id.et_phone, pending)
        screen.type(R.id.et_password, "123456")
        screen.click(R.id.btn_login)
        val next = screen.started()
        assertEquals(ValidationCodeActivity::class.java.name, next.component!!.className)
        assertEquals(pending, next.getStringExtra("phone"))
        assertEquals("Your account is not activated, a code has been sent to your phone", ShadowToast.getTextOfLatestToast())
        assertFalse(prefs.loginStatus)
        // The code confirms the account and leaves a working session.
        val verify = launch(ValidationCodeActivity::class.java, next).get()
        verify.type(R.id.et_confirm, Server.operator("GET", "code?phone=$pending"))
        verify.click(R.id.btn_send)
        waitUntil { verify.isFinishing }
        assertTrue(RetroWeb.getClient.checkUser(Constant.bearer + prefs.token, "en").execute().body()!!.isValue)
    }

    @Test
    fun j08_forgotPasswordSetsANewPassword() {
        val phone = freshUser().phone
        val login = launch(LoginActivity::class.java).get()
        login.click(R.id.text_forget_password)
        val first = launch(ForgetPasswordActivity::class.java, login.started()).get()
        first.type(R.id.et_phone, phone)
        first.click(R.id.btn_validate)
        val toSecond = first.started()
        assertEquals(phone, toSecond.getStringExtra("phone"))

        val second = launch(ForgetPassword2Activity::class.java, toSecond).get()
        // Resend starts disabled; 61 seconds of looper time later the test taps it and expects it
        // to disable again.
        assertFalse(second.findViewById<View>(R.id.text_resend).isEnabled)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        second.click(R.id.text_resend)
        waitUntil { !second.findViewById<View>(R.id.text_resend).isEnabled }
        // The code is read after the resend, so it is the latest one issued for this phone.
        val code = Server.operator("GET", "code?phone=$phone")
        second.type(R.id.et_confirm, "12")
        second.click(R.id.btn_send)
        waitUntil { ShadowToast.getTextOfLatestToast() == "The code is not correct" }
        second.type(R.id.et_confirm, code)
        second.click(R.id.btn_send)
        val toThird = second.started()
        assertEquals(ForgetPassword3Activity::class.java.name, toThird.component!!.className)
        // The accepted code travels on to the third screen in the "code" extra.
        assertEquals(code, toThird.getStringExtra("code"))

        val third = launch(ForgetPassword3Activity::class.java, toThird).get()
        third.type(R.id.et_new_password, "654321")
        // A mismatched confirmation is caught on the screen before any request is made.
        third.type(R.id.et_confirm_new_password, "654322")
        third.click(R.id.btn_save)
        assertEquals(third.getString(R.string.password_and_confirm), third.error(R.id.fieldConfirmPassword))
        third.type(R.id.et_confirm_new_password, "654321")
        third.click(R.id.btn_save)
        assertEquals(LoginActivity::class.java.name, third.started().component!!.className)
        // Signing in with the new password through the API proves the reset took effect.
        assertTrue(RetroWeb.getClient.signIn("en", phone, "654321", "", Constant.DEVICE_TYPE, Constant.ACC_TYPE)
            .execute().body()!!.isValue)
    }

    @Test
    fun j08_shortOrUnknownPhoneIsRefused() {
        val screen = launch(ForgetPasswordActivity::class.java).get()
        screen.type(R.id.et_phone, "0512")
        screen.click(R.id.btn_validate)
        // This screen sets the error on the EditText itself, not on a TextInputLayout, so the
        // error helper is not used.
        assertEquals(screen.getString(R.string.phone_length), screen.findViewById<EditText>(R.id.et_phone).error.toString())
        // A fresh phone is valid in form but unknown to the server.
        screen.type(R.id.et_phone, freshPhone())
        screen.click(R.id.btn_validate)
        waitUntil { ShadowToast.getTextOfLatestToast() == "This phone number is not registered" }
        assertEquals(null, screen.nextStarted())
    }

    @Test
    fun j09_checkUserFillsTheDrawerAndLogoutClearsTheSession() {
        val user = freshUser()
        // One notification is sent to this user before MainActivity opens, so the bottom badge
        // must read 1.
        Server.operator("POST", "notify?user=${user.phone}&title=Hi&body=Hello")
        logIn(user)
        val main = launch(MainActivity::class.java).get()
        // "Sara" is the name freshUser registers every user with.
        waitUntil { main.findViewById<TextView>(R.id.text_name).text == "Sara" }
        assertEquals(main.getString(R.string.logout), main.findViewById<TextView>(R.id.text_logout).text.toString())
        assertEquals(1, main.findViewById<BottomNavigationView>(R.id.navigationBottom).getBadge(R.id.notification)!!.number)

        main.click(R.id.text_logout)
        // Logout asks for confirmation; tapping OK in the latest dialog carries it out.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok).performClick()
        assertEquals(LocationActivity::class.java.name, main.started().component!!.className)
        assertFalse(prefs.loginStatus)
        // Logout clears the token to an empty string, and the server stops accepting the old one.
        assertEquals("", prefs.token)
        assertFalse(RetroWeb.getClient.checkUser(Constant.bearer + user.token, "en").execute().body()!!.isValue)
    }

    @Test
    fun j09_guestSeesLoginInTheSideMenu() {
        // With no session the side-menu entry reads login and leads to LoginActivity.
        val main = launch(MainActivity::class.java).get()
        assertEquals(main.getString(R.string.login), main.findViewById<TextView>(R.id.text_logout).text.toString())
        main.click(R.id.text_logout)
        assertEquals(LoginActivity::class.java.name, main.started().component!!.className)
    }
}
