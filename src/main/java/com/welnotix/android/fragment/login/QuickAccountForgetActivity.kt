/*
 * Shows the accounts that the server returns for a phone number and update key, lets the user pick
 * one, and passes the choice on to QuickSetPwdActivity. onCreate reads both values from the
 * launching intent, installs AccountAdapter on the RecyclerView and calls getData, whose success
 * callback fills the adapter through setData. The selection is stored in each UserData's isSlected
 * flag. After a row tap at most one flag is set, and findSelectAccount reads it back when the
 * next-step button is tapped.
 */
package com.welnotix.android.fragment.login

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.R
import com.welnotix.android.activity.user.account.ChangePasswordActivity
import com.welnotix.android.activity.user.account.SmsCodeActivity
import com.welnotix.android.base.BaseActivity
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.result.UserListResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class QuickAccountForgetActivity : BaseActivity() {

    /**
     * Both values are copied from the launching intent in onCreate, hold an empty string when the
     * extra is absent, and are forwarded unchanged to QuickSetPwdActivity.
     */
    var phoneNum: String = ""
    var updateKey: String = ""

    /**
     * Assigned in onCreate before getData runs, because the request callback and the click
     * listeners both write to or read from it.
     */
    lateinit var mAdapter: AccountAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.needFixStatueBar = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quick_account_forget)
        phoneNum = intent?.getStringExtra(SmsCodeActivity.PHONE_NUMBER_INTENT)?: ""
        updateKey = intent?.getStringExtra(ChangePasswordActivity.UPDATA_KEY)?: ""

        mAdapter = AccountAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

        // Must run after mAdapter is assigned, because onRequestSuccess calls mAdapter.setData.
        getData()



        // uid, avatar and nickname all come from findSelectAccount, which returns null when no row
        // is selected, so those extras are null in that case. The activity finishes after starting
        // the next screen, so it is not kept underneath it.
        findViewById<TextView>(R.id.tvNextStep).setOnClickListener {
            SensorsUtils.instance.reportAppViewScreen("A052b003")
            val intent = Intent(this, QuickSetPwdActivity::class.java)
            intent.putExtra(ChangePasswordActivity.MEME_ACOUNT, mAdapter.findSelectAccount()?.uid)
            intent.putExtra(SmsCodeActivity.PHONE_NUMBER_INTENT, phoneNum)
            intent.putExtra(ChangePasswordActivity.UPDATA_KEY, updateKey)
            intent.putExtra(ChangePasswordActivity.USER_PIC, mAdapter.findSelectAccount()?.avatar)
            intent.putExtra(ChangePasswordActivity.NICK_NAME, mAdapter.findSelectAccount()?.nickname)
            startActivity(intent)
            finish()
        }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            SensorsUtils.instance.reportAppViewScreen("A052b001")
            finish()
        }
        SensorsUtils.instance.reportAppViewScreen("A052")
    }

    fun getData() {
        // The extras are read from the intent again rather than from phoneNum and updateKey, so an
        // absent extra reaches the request as null instead of an empty string.
        PublicAPI.requestRetrievesUsers(intent.getStringExtra(ChangePasswordActivity.UPDATA_KEY), intent.getStringExtra(
                SmsCodeActivity.PHONE_NUMBER_INTENT)).setTag("QuickAccountForgetActivity")
                .execute(object : RequestCallback<UserListResult> {
                    override fun onRequestSuccess(result: UserListResult?) {
                        // A null result leaves the current rows untouched. A result whose items is
                        // null clears the list.
                        if (result != null) {
                            mAdapter.setData(result.items ?: emptyList())
                        }
                    }

                    override fun onRequestFailure(result: UserListResult?) {
                        PromptUtils.showToast("数据加载失败")
                    }
                })
    }

    inner class AccountAdapter() : BaseRecyclerViewAdapter() {

        /**
         * Holds the UserData objects handed to setData, so toggling isSlected here changes those
         * same objects.
         */
        private val accountList = ArrayList<UserListResult.UserData>()

        /**
         * Replaces every row and redraws the whole list. An empty list shows no rows.
         */
        fun setData(list: List<UserListResult.UserData>) {
            accountList.clear()
            accountList.addAll(list)
            notifyDataSetChanged()
        }

        /**
         * Linear scan that returns the first item with isSlected set, or null. For example, flags
         * [false, true, false] return the second item.
         */
        fun findSelectAccount(): UserListResult.UserData? {
            for (index in 0 until accountList.size) {
                if (accountList[index].isSlected) {
                    return accountList[index]
                }
            }
            return null
        }

        override fun onExtendCreateView(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder? {
            val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_quick_account_sel, parent, false)
            return AccountViewHolder(view)
        }

        /**
         * Each bind reloads the avatar with default_room_user as the placeholder, shortens the
         * nickname through StringUtils.formatStringMaxLength with a limit of 8, and shows the
         * check mark only for a selected item. The click listener captures this bind's position
         * and data.
         */
        override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
            val holder = viewHolder as AccountViewHolder
            val data = accountList[position]
            val itemVew = holder.itemView
            ImageUtils.requestImage(itemVew.findViewById<RoundImageView>(R.id.imageViewAvatar),
                    data.avatar, R.drawable.default_room_user)
            itemVew.findViewById<TextView>(R.id.tvNickName).text = StringUtils.formatStringMaxLength(data.nickname, 8)
            itemVew.findViewById<TextView>(R.id.tvAccount).text = "么么号: " + data.uid

            if (data.isSlected) {
                itemVew.findViewById<ImageView>(R.id.imgSelected).visibility = View.VISIBLE
            } else {
                itemVew.findViewById<ImageView>(R.id.imgSelected).visibility = View.GONE
            }

            // Toggles the tapped account, clears the others and enables "next" only while one is selected
            itemVew.setOnClickListener {
                SensorsUtils.instance.reportAppViewScreen("A052b002")
                for (index in 0 until accountList.size) {
                    if (index != position) {
                        accountList[index].isSlected = false
                    } else {
                        // The tapped row is toggled rather than set, so a second tap on the
                        // selected row leaves nothing selected and findSelectAccount then returns
                        // null.
                        data.isSlected = !data.isSlected
                    }
                    notifyDataSetChanged()
                    // Because the adapter is an inner class, findViewById resolves against the
                    // enclosing activity's layout.
                    findViewById<TextView>(R.id.tvNextStep).isEnabled = findSelectAccount() != null
                }
            }
        }

        override fun isFullItem(type: Int): Boolean {
            return true
        }

        override fun getAdapterItemCount(): Int {
            return accountList.size
        }

        inner class AccountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }
}
