package com.welnotix.android.utils.debug

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView

import com.welnotix.android.base.BaseTitleBarActivity
import com.welnotix.android.framework.R

/**
 * The debug tools' menu that the floating debug button opens: one row per DebugPage, shown in
 * DebugContentActivity, and a last row for the debug switches (DebugUtilsActivity).
 */
class DebugActivity : BaseTitleBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug)
        setTitle("调试工具")
        val pages = DebugPage.values()
        val rows = pages.map { it.name } + SWITCHES
        val list = findViewById<ListView>(R.id.lvDebugPages)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, rows)
        list.setOnItemClickListener { _, _, position, _ ->
            if (position < pages.size) {
                DebugContentActivity.start(this, pages[position])
            } else {
                startActivity(Intent(this, DebugUtilsActivity::class.java))
            }
        }
    }

    companion object {
        private const val SWITCHES = "SWITCHES"
    }
}
