// Stand-in for Firebase's InstanceIdResult: the token the instance-id stand-in hands out.
package com.google.firebase.iid;

/**
 * Stands in for Firebase's InstanceIdResult (firebase-iid): the push token the instance-id
 * service hands out.
 */
public interface InstanceIdResult {

	/**
	 * Firebase's InstanceIdResult also declares getId, which is absent here.
	 */
	String getToken();
}
