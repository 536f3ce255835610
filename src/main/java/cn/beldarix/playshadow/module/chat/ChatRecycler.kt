package cn.beldarix.playshadow.module.chat

import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.playshadow.R

/**
 * What the chat row listeners and callbacks reach through: the chat screen, its message adapter,
 * the screen as a BaseActivity and its message list view.
 */
class ChatRecycler(val activity: ChatActivity) {
    val mAdapter get() = activity.mAdapter
    val baseActivity get() = activity.mContext
    val recyclerView: HeaderRecyclerView get() = activity.findViewById(R.id.recycler_view)
}

// The split-out listeners name the same holders and callbacks by these names.
typealias ChatInitChatRecycler = ChatRecycler
typealias ChatRecyclerCallback = ChatRecycler
typealias ChatRetryCallback = ChatDownloadCallback
typealias VideoDownloadClickListener = VideoMessageClickListener
typealias VoiceStatusCallback = SixinStatusCallback
typealias VideoStatusCallback = ImgStatusCallback
