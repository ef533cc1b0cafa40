/*
 * Route path for the party room group, built by prefixing partyRoom.
 */
package com.welnotix.android.router.registry

const val partyRoom = "/partyRoom"

const val PARTY_ROOM_SERVICE = partyRoom + "/PartyRoomServiceImpl"
