package com.welnotix.android.cloudapi.result;

import java.io.Serializable;

/**
 * The party room a waiter list belongs to (WaiterListResult.TagWaiterWrap.roomInfo), kept with
 * the list as the server sends it.
 */
public class PartyDetail implements Serializable {
}
