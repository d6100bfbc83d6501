// Stand-in for the TopOn mediation SDK (com.anythink): what a network asks to confirm before an app download.
package com.anythink.core.api;

public class ATNetworkConfirmInfo {
}
