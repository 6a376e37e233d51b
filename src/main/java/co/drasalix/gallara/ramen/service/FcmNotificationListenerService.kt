/*
 * Messaging service that hands each refreshed registration token unchanged to the base
 * implementation.
 */
package co.drasalix.gallara.ramen.service

import com.google.firebase.messaging.FirebaseMessagingService

/*
 * C: FCM service.
 */

class FcmNotificationListenerService : FirebaseMessagingService() 
{
	override fun onNewToken(_token: String) 
	{
		super.onNewToken(_token)
	}
}
