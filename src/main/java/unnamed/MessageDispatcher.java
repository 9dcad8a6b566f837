/*
 * Handles Handler messages in one of two ways, fixed at construction by kind. Kind 0 flushes the
 * pending flags of a hub's subscribers. Any other kind runs one of a controller's four tasks,
 * chosen by msg.what.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

public final class MessageDispatcher implements Handler.Callback {
	public final Object target;
	public final byte kind;

	public MessageDispatcher(Object target, byte kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		switch (this.kind) {
		case 0: {
			SubscriptionHub hub = (SubscriptionHub)this.target;
			FlushCallback callback = hub.callback;
			for (Subscriber subscriber : hub.subscribers) {
				if (!subscriber.released && subscriber.dirty) {
					Flags flags = subscriber.pending.build();
					// The builder is swapped before onFlush, so changes made during the callback
					// wait for the next flush.
					subscriber.pending = new FlagsBuilder();
					subscriber.dirty = false;
					callback.onFlush(subscriber.target, flags);
				}
				// Stop early when another flush has been queued meanwhile.
				if (hub.loopHandler.handler.hasMessages(1)) {
					break;
				}
			}
			return true;
		}
		default: {
			Controller controller = (Controller)this.target;
			switch (msg.what) {
			case 1:
				controller.firstTask.run();
				return true;
			case 2:
				controller.secondTask.run();
				return true;
			case 3:
				controller.thirdTask.run();
				return true;
			case 4:
				controller.fourthTask.run();
				return true;
			default:
				// Returning false lets the Handler fall back to its own handleMessage.
				return false;
			}
		}
		}
	}
}
