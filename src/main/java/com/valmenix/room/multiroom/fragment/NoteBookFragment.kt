package com.valmenix.room.multiroom.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valmenix.room.R
import com.valmenix.room.liveroom.data.NoteBook
import com.valmenix.room.multiroom.adapter.NoteBookAdapter
import com.valmenix.room.utils.RoomNoteBookManager
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.utils.eventbus.BusEventManager
import com.welnotix.android.utils.eventbus.MultipleEvent
import com.welnotix.android.utils.ext.toast

class NoteBookFragment : BaseFragment() {
   var adapter: NoteBookAdapter? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.layout_note_book, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    fun initView() {
        requireView().findViewById<RecyclerView>(R.id.rvNote).layoutManager = LinearLayoutManager(requireContext())
        adapter = NoteBookAdapter()
        RoomNoteBookManager.getNoteBookReadHistory(
            { noteBookRecord ->
                adapter?.setNewInstance(noteBookRecord?.explains)
                getRedCountNum()
            },
            {
                it?.errorMsg?.toast()
            })
        requireView().findViewById<RecyclerView>(R.id.rvNote).adapter = adapter
        adapter?.setOnItemClickListener { baseQuickAdapter, view, i ->
            val item = baseQuickAdapter.data[i]
            (item as? NoteBook)?.let {
                RoomNoteBookManager.addNoteBookReadHistory(it.id)
                it.status = 1
                adapter?.notifyItemChanged(i)
                getRedCountNum()
            }
        }
    }

    private fun getRedCountNum() {
        var redCountNum = 0
        adapter?.data?.forEach {
            if (it.status == 0) {
                redCountNum++
            }
        }
        BusEventManager.postMultipleEvent(MultipleEvent("REFRESH_MSG_NUM", redCountNum))
    }
}
