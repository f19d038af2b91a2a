package com.telrenia

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.telrenia.module.formmodule.form.FormCallback
import com.telrenia.module.formmodule.form.items.DatePickerItemView
import com.telrenia.module.formmodule.form.types.PTForm
import com.telrenia.module.formmodule.form.types.PTFormItem
import com.telrenia.module.formmodule.form.types.PTFormItemValue
import com.telrenia.nav.form.newFormFragment
import com.telrenia.module.ptcore.PTCore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.Calendar

/** The form engine (PTFormFragment as Hub.newFormFragment gives it): required answers, submit, cached answers, a date picker bound again further down. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PtFormTest {

    private lateinit var activity: FragmentActivity
    private val submitted = Submitted()

    @Before
    fun setUp() {
        PTCore.init(RuntimeEnvironment.getApplication())
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(submitted, "host").commitNow()
    }

    private fun form() = PTForm("feedback", listOf(
        PTFormItem.Text("name", "Your name", true),
        PTFormItem.Multi("colour", "Colour", false, listOf("red", "blue"), singleChoice = true)))

    private fun show(form: PTForm = form()): View {
        val fragment = PTCore.getHub().newFormFragment(form, null, "feedback-answers")
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
        return fragment.requireView()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun View.tree(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).tree() } } ?: emptyList())

    private inline fun <reified T : View> View.all(): List<T> = tree().filterIsInstance<T>()

    private fun View.submit() { findViewById<Button>(com.telrenia.form.R.id.submitBtn).performClick(); idle() }

    @Test
    fun requiredAnswerIsAskedForThenTheAnswersAreSubmitted() {
        val view = show()
        view.submit()
        assertTrue(submitted.forms.isEmpty())
        assertTrue(view.all<TextView>().any { it.text.toString() == "Required" })

        view.all<EditText>().single().setText("Ann")
        view.all<RadioButton>().first { it.text == "blue" }.performClick()
        idle()
        view.submit()

        assertEquals(mapOf("name" to "Ann", "colour" to "[\"blue\"]"), submitted.forms.single().getAnswers())
        assertTrue(view.all<TextView>().none { it.text.toString() == "Required" })
    }

    @Test
    fun answersOfASubmittedFormAreFilledInAgain() {
        val first = show()
        first.all<EditText>().single().setText("Ann")
        first.all<RadioButton>().first { it.text == "red" }.performClick()
        idle()
        first.submit()

        val again = show()
        assertEquals("Ann", again.all<EditText>().single().text.toString())
        assertTrue(again.all<RadioButton>().first { it.text == "red" }.isChecked)
    }

    @Test
    fun aPickerRecycledFromANoFutureDateShowsTheNextItemsFutureDate() {
        val nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1
        val form = PTForm("visit", listOf(PTFormItem.Date("born", "Date of birth", false, false, PTFormItemValue.Date(2000, 0, 1))) +
            (1..8).map { PTFormItem.Text("q$it", "Question $it", false) } +
            PTFormItem.Date("visit", "Next visit", false, true, PTFormItemValue.Date(nextYear, 5, 15)))
        val view = show(form)
        val birthPicker = view.all<DatePickerItemView>().single()

        // scroll down the form: the birth date's picker leaves the screen and is bound again to the visit date
        repeat(40) { view.all<RecyclerView>().single().scrollBy(0, 100); idle() }
        val visitPicker = view.all<DatePickerItemView>().single()
        assertSame(birthPicker, visitPicker)

        assertEquals(listOf(nextYear, 5, 15), listOf(visitPicker.year, visitPicker.month, visitPicker.dayOfMonth))
        view.submit()
        assertEquals("15/5/$nextYear", submitted.forms.single().getAnswers()["visit"])
    }

    class Submitted : Fragment(), FormCallback {
        val forms = mutableListOf<PTForm>()
        override fun accept(form: PTForm) { forms.add(form) }
    }
}
