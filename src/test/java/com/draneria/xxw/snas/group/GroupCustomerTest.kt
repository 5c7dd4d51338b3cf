package com.draneria.xxw.snas.group

import android.content.Intent
import android.view.View
import android.widget.Switch
import androidx.lifecycle.ViewModelProvider
import app.net.GroupRepository
import com.draneria.xxw.snas.R
import com.draneria.xxw.snas.login.AccountTestBase
import com.snas.backend.Group
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** A member of a group turns their customer-service presence on and off; the switch shows the server's state. */
class GroupCustomerTest : AccountTestBase() {

    @Test
    fun aMemberGoesOnlineAndOfflineAsCustomerService() {
        val me = logIn()
        val bob = backend.state.addUser("13900000002", "123456", "Bob")
        val g = Group(backend.state.nextId(), "Hikers", bob.id).also { it.members[bob.id] = 1; it.members[me.id] = 3; backend.state.groups[it.id] = it }
        val online = backend.contacts.settings(g.id).csOnline
        online += bob.id

        val screen = Robolectric.buildActivity(GroupCustomerActivity::class.java,
            Intent(app, GroupCustomerActivity::class.java).putExtra("targetId", g.id)).setup().get()
        val switch = screen.findViewById<Switch>(R.id.switchCustomer)
        // The server's answer (offline) arrived: the switch shows it.
        waitFor(15000) { ViewModelProvider(screen)[GroupCustomerViewModel::class.java].customerSwitch.value == false }
        assertFalse(switch.isChecked)
        // A touch: pressed while the click runs.
        switch.apply { isPressed = true; performClick(); isPressed = false }
        // After the update the app asks the server again and shows its answer.
        waitFor(15000) { me.id in online && backend.log.count { it.contains("groupCs/getCsOnlineStatus") } == 2 && switch.isChecked }
        assertTrue(bob.id in online)

        switch.apply { isPressed = true; performClick(); isPressed = false }
        waitFor(15000) { me.id !in online && !switch.isChecked }
    }

    /** The owner turns the group's customer service off and on; the server keeps each state and the switch shows it. */
    @Test
    fun theOwnerTurnsTheGroupsCustomerServiceOffAndOn() {
        val me = logIn()
        val g = Group(backend.state.nextId(), "Hikers", me.id).also { it.members[me.id] = 1; backend.state.groups[it.id] = it }
        GroupRepository.queryByGroupId(g.id).blockingGet()

        val screen = Robolectric.buildActivity(GroupCustomerActivity::class.java,
            Intent(app, GroupCustomerActivity::class.java).putExtra("targetId", g.id)).setup().get()
        val switch = screen.findViewById<Switch>(R.id.switchCustomerBtn)
        // The group's answer left the switch unset: the app reads it as on.
        waitFor(15000) { screen.findViewById<View>(R.id.groupBtn).visibility == View.VISIBLE }
        assertTrue(switch.isChecked)
        switch.apply { isPressed = true; performClick(); isPressed = false }
        waitFor(15000) { backend.contacts.settings(g.id).switches["groupCustomerServiceSwitch"] == 0 && !switch.isChecked }

        switch.apply { isPressed = true; performClick(); isPressed = false }
        waitFor(15000) { backend.contacts.settings(g.id).switches["groupCustomerServiceSwitch"] == 1 && switch.isChecked }
    }
}
