package com.welnotix.android.widget.refresh.managers

/** The spacing of the favourites grid: [SpacesItemDecoration]'s two columns, with a header. */
class FavSpacesItemDecoration(space: Int, interval: Int) : SpacesItemDecoration(space, interval)
