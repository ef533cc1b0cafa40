/*
 * Lets the user browse an SQLite database file, first as a list of its table names, then as one
 * table's rows in a SmartTable grid. onViewCreated opens the database named by the "file_key"
 * argument, queries its table names through DatabaseUtil and keeps the handle in openDb until
 * onDestroyView closes it. The list and the grid take turns being visible. A tap swaps the list
 * for the grid, and onBackPressed swaps back or leaves. Each lifecycle override wraps its
 * superclass call in performance-tracing begin and end calls.
 */
package com.welnotix.android.utils.explorer.db

import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView

import androidx.core.content.ContextCompat

import com.welnotix.android.base.BaseFragment
import com.welnotix.android.framework.R
import com.welnotix.android.utils.explorer.OnBackPressedListener
import com.welnotix.android.utils.explorer.utils.setTitle
import com.welnotix.android.utils.explorer.utils.toMain
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.show
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import java.io.File

@NBSInstrumented
class DatabaseDetailFragment : BaseFragment(), OnBackPressedListener {

	@JvmField
	var _nbs_trace: NBSTraceUnit? = null
	/**
	 * The database file from the "file_key" argument; its name is the title whenever the table
	 * list shows.
	 */
	private var mFile: File? = null
	private var table: SmartTable<*>? = null
	private var tableListView: ListView? = null
	/**
	 * The same handle the click listener captures as db; it is closed and cleared in
	 * onDestroyView.
	 */
	private var openDb: SQLiteDatabase? = null

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		NBSFragmentSession.fragmentOnCreateViewBegin(javaClass.name,
			"com.welnotix.android.utils.explorer.db.DatabaseDetailFragment", container)
		val view = inflater.inflate(R.layout.fragment_db_detail, container, false)
		NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.name,
			"com.welnotix.android.utils.explorer.db.DatabaseDetailFragment")
		return view
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// When there are no arguments, db stays null and the table list is empty, so there is
		// nothing to tap.
		var db: SQLiteDatabase? = null
		var tableNames = emptyList<String>()
		if (arguments != null) {
			mFile = arguments!!.getSerializable("file_key") as File?
			db = SQLiteDatabase.openOrCreateDatabase(mFile?.path ?: "", null)
			openDb = db
			tableNames = DatabaseUtil.queryTableName(db)
		}
		table = view.findViewById(R.id.table)
		// Padding and the column-title font are set on the object TableConfig.getInstance()
		// returns, not on this table's own fields.
		val fontStyle = FontStyle(context, 15, ContextCompat.getColor(requireContext(), R.color.black))
		TableConfig.getInstance().setVerticalPadding(10).setHorizontalPadding(10)
		TableConfig.getInstance().columnTitleStyle = fontStyle
		table?.setZoom(true, 2f, 0.4f)
		tableListView = view.findViewById(R.id.lv_table_name)
		tableListView?.adapter = DBListAdapter(context, tableNames)
		// Each tap reads every row of the tapped table with queryAll and builds fresh
		// ArrayTableData from its column names. It then titles the screen with the table name,
		// resets matrixHelper, and hides the list in favour of the grid.
		tableListView?.setOnItemClickListener { parent: AdapterView<*>?, v: View?, position: Int, id: Long ->
			val query = tableNames[position]
			val data: Array<Array<String>> = DatabaseUtil.queryAll(db, tableNames[position])
			val columnName: Array<String> = DatabaseUtil.queryTableColumnName(db, query)
			// The previous table's data is cleared before the new data replaces it.
			table?.tableData?.clear()
			val tableData = ArrayTableData.create(query, columnName, data, FastTextDrawFormat())
			setTitle(query)
			table?.tableData = tableData
			table?.matrixHelper?.reset()
			tableListView?.gone()
			table?.show()
			SensorsDataAutoTrackHelper.trackListView(parent, v, position)
		}
		setTitle(mFile?.name)
	}

	/**
	 * Always reports the press as handled. From the grid it returns to the list and restores the
	 * file-name title; from the list it calls toMain.
	 */
	override fun onBackPressed(): Boolean {
		if (table?.getVisibility() == View.VISIBLE) {
			table?.gone()
			tableListView?.show()
			setTitle(mFile?.name)
		} else {
			toMain()
		}
		return true
	}

	override fun onDestroyView() {
		// Paired with the open in onViewCreated, so each view creation opens one handle and each
		// view destruction releases it.
		openDb?.close()
		openDb = null
		super.onDestroyView()
	}

	override fun onCreate(bundle: Bundle?) {
		// Like the other lifecycle overrides, this starts tracing before the superclass call and
		// ends the step after it.
		NBSTraceEngine.startTracingInFragment(javaClass.name)
		super.onCreate(bundle)
		NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
	}

	override fun onPause() {
		NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.name, this)
		super.onPause()
	}

	override fun onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(javaClass.name,
			"com.welnotix.android.utils.explorer.db.DatabaseDetailFragment")
		super.onResume()
		NBSFragmentSession.fragmentSessionResumeEnd(javaClass.name,
			"com.welnotix.android.utils.explorer.db.DatabaseDetailFragment")
	}

	override fun onStart() {
		NBSFragmentSession.getInstance()
			.fragmentSessionStarted(javaClass.name,
				"com.welnotix.android.utils.explorer.db.DatabaseDetailFragment", this)
		super.onStart()
		NBSFragmentSession.fragmentStartEnd(javaClass.name,
			"com.welnotix.android.utils.explorer.db.DatabaseDetailFragment")
	}

	override fun setUserVisibleHint(isVisibleToUser: Boolean) {
		// The visibility flag goes to the tracing session before the superclass receives it.
		NBSFragmentSession.setUserVisibleHint(isVisibleToUser, javaClass.name)
		super.setUserVisibleHint(isVisibleToUser)
	}
}
