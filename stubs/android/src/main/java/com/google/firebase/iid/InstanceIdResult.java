package com.google.firebase.iid;

/**
 * Stands in for Firebase's InstanceIdResult (firebase-iid): the push token the instance-id
 * service hands out.
 */
public interface InstanceIdResult {

	String getToken();
}
