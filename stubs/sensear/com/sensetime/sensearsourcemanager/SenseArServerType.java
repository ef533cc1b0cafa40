// Stand-in for the SenseAR material SDK's SenseArServerType: which material server the service uses.
package com.sensetime.sensearsourcemanager;

public enum SenseArServerType {
    DomesticServer
}
