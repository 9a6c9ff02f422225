// Stand-in for Firebase's instance-id client: a push token made on this machine.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Stands in for Firebase's instance-id client (firebase-iid), a push-token service that can't be
 * had here: the token is made on this machine, one per process, and handed out through a completed
 * play-services Task.
 */
public class FirebaseInstanceId {

	static final FirebaseInstanceId instance = new FirebaseInstanceId();
	/**
	 * Unlike Firebase's token, this one is new on every process start.
	 */
	static final String token = UUID.randomUUID().toString();

	public static FirebaseInstanceId getInstance() {
		return instance;
	}

	public Task<InstanceIdResult> getInstanceId() {
		return Tasks.forResult(new InstanceIdResult() {
			@Override
			public String getToken() {
				return token;
			}
		});
	}
}
