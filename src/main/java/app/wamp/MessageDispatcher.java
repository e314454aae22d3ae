/*
 * Routes each decoded incoming frame to every registered client, choosing a branch by the integer
 * in slot 0 of the frame's JSON array, and then settles that client's pending work. Call replies
 * are matched to records by request id. Events are matched through a subscription-id to request-id
 * mapping, which the acknowledgement branch must record before any event can be found. A settled
 * call record is removed, while a subscription record stays, so later events keep arriving. Error
 * frames fail the matching call or subscription, and a shutdown frame tears the connection down
 * through the client's reconnector.
 */
package app.wamp;

import app.adapters.IncomingMessage;
import com.google.gson.JsonArray;
import errors.DisconnectedException;
import ids.RequestId;
import ids.SubscriptionId;
import ui.Observers;
import remote.MessageResponse;
import remote.Reconnector;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class MessageDispatcher {
  /**
   * Backed by a concurrent map, so clients can register while dispatch iterates. The iterator is
   * weakly consistent and does not throw ConcurrentModificationException.
   */
  public final Set<ClientHandle> listeners;

  public MessageDispatcher() {
    this.listeners = Collections.newSetFromMap(new ConcurrentHashMap());
  }

  public final void dispatch(IncomingMessage incomingMessage) {
    final MessageResponse message = incomingMessage.body;
    // 0 matches no case, so a frame whose type cannot be read falls to default and is ignored.
    int messageType = 0;
    try {
      // Any runtime exception is caught below: a body that is not a JSON array, an empty array, or
      // a non-numeric slot 0.
      messageType = ((JsonArray) message.first).get(0).getAsInt();
    } catch (RuntimeException e) {
      // an unreadable type leaves the message unhandled
    }
    // Slots past 0 are read inside each listener loop, so with no registered clients nothing more
    // is read.
    switch (messageType) {
      // Call result: slot 1 holds the request id and slot 3 the payload; slots 2 and 4 are read
      // and not used.
      case 50: {
        Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
          ClientHandle listener = (ClientHandle) iterator.next();
          int numberType = incomingMessage.intAt(1);
          RequestId reqId = new RequestId(numberType);
          incomingMessage.objectAt(2);
          MessageResponse value3 = incomingMessage.objectAt(3);
          incomingMessage.objectAt(4);
          WampClientImpl wampClientImpl = listener.client;
          // Only a client holding this id settles anything; for the others the lookup is null.
          // Example: 5 in slot 1 finds the record that queue stored under request id 5.
          RequestKey requestKey = (RequestKey) ((Map) wampClientImpl.sessionState.codecOrCalls).get(reqId);
          // The record is removed before completion, so a repeated result for the same id finds
          // nothing.
          if (requestKey != null) {
            ((Map) wampClientImpl.sessionState.codecOrCalls).remove(reqId);
            PendingResult result = requestKey.result;
            try {
              // A conversion failure fails the call instead of escaping dispatch and stopping the
              // loop.
              Object value = value3.convert(requestKey.type);
              result.complete(new ResultValue(1, value));
            } catch (Exception exception) {
              result.fail(exception);
            }
          }
        }
        break;
      }
      // Event: slot 1 holds the subscription id and slot 5 the payload.
      case 36: {
        Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
          ClientHandle listener = (ClientHandle) iterator.next();
          int numberType = incomingMessage.intAt(1);
          SubscriptionId subId = new SubscriptionId(numberType);
          incomingMessage.intAt(2);
          MessageResponse value3 = incomingMessage.objectAt(5);
          WampSession sessionState = listener.client.sessionState;
          // Two lookups are needed. The subscription id maps to the subscribe request id stored by
          // the acknowledgement, and that request id maps to the record. An event that arrives
          // before its acknowledgement finds nothing and is dropped.
          RequestId requestId = (RequestId) ((Map) sessionState.dispatcherOrSubscriptionIds).get(subId);
          Subscription subscription;
          if (requestId != null) {
            subscription = (Subscription) ((Map) sessionState.transportOrSubscriptions).get(requestId);
          } else {
            subscription = null;
          }
          // The record is not removed, so each event completes the same future again and reruns
          // its listener with the new value.
          if (subscription != null) {
            PendingResult result = subscription.result;
            try {
              Object value = value3.convert(subscription.type);
              result.complete(new ResultValue(1, value));
            } catch (Exception exception) {
              result.fail(exception);
            }
          }
        }
        break;
      }
      // Subscribe acknowledgement: slot 1 holds the request id that subscribe sent and slot 2 the
      // subscription id. Example: request 3 acknowledged with subscription 77 stores 77 -> 3, so
      // later events for 77 reach the record under 3.
      case 33: {
        Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
          ClientHandle listener = (ClientHandle) iterator.next();
          int numberType = incomingMessage.intAt(1);
          RequestId requestId = new RequestId(numberType);
          int value2 = incomingMessage.intAt(2);
          SubscriptionId subscriptionId = new SubscriptionId(value2);
          WampClientImpl wampClientImpl = listener.client;
          // The mapping is stored even when no record exists for the request.
          WampSession sessionState = wampClientImpl.sessionState;
          ((Map) sessionState.dispatcherOrSubscriptionIds).put(subscriptionId, requestId);
          // A missing record is logged and reported to the static error listener, and observers
          // then receive null.
          if ((Subscription) ((Map) sessionState.transportOrSubscriptions).get(requestId) == null) {
            Logger.info(String.format("Cannot find a subscription record for [%s]", requestId));
            Logger.errorListener.onError();
          }
          WampSession sessionState2 = wampClientImpl.sessionState;
          RequestId storedId = (RequestId) ((Map) sessionState2.dispatcherOrSubscriptionIds).get(subscriptionId);
          Observers.onSubscription(storedId != null
              ? (Subscription) ((Map) sessionState2.transportOrSubscriptions).get(storedId) : null);
        }
        break;
      }
      // Error frame: slot 1 holds the type of the failed request, slot 2 its request id, slot 3
      // the details and slot 4 the error string.
      case 8: {
        Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
          // The subtype is read before the listener is taken, and the same value applies to every
          // client.
          int numberType = incomingMessage.intAt(1);
          ClientHandle listener = (ClientHandle) iterator.next();
          switch (numberType) {
            // Subscribe error: the record is removed and its future is failed with the rendered
            // details.
            case 32: {
              int numberType2 = incomingMessage.intAt(2);
              RequestId reqId = new RequestId(numberType2);
              MessageResponse value3 = incomingMessage.objectAt(3);
              String value4 = incomingMessage.stringAt(4);
              WampClientImpl wampClientImpl = listener.client;
              Subscription subscription = (Subscription) ((Map) wampClientImpl.sessionState.transportOrSubscriptions).get(reqId);
              PendingResult result = subscription != null ? subscription.result : null;
              if (result != null) {
                ((Map) wampClientImpl.sessionState.transportOrSubscriptions).remove(reqId);
                result.fail(WampClientImpl.toErrorResult(wampClientImpl, value3, value4));
              }
              break;
            }
            case 34:
              incomingMessage.intAt(2);
              incomingMessage.objectAt(3);
              incomingMessage.stringAt(4);
              break;
            // Call error: the same handling, applied to a record that queue created.
            case 48: {
              int value5 = incomingMessage.intAt(2);
              RequestId requestId = new RequestId(value5);
              MessageResponse value6 = incomingMessage.objectAt(3);
              String value7 = incomingMessage.stringAt(4);
              WampClientImpl wampClientImpl = listener.client;
              RequestKey requestKey = (RequestKey) ((Map) wampClientImpl.sessionState.codecOrCalls).get(requestId);
              if (requestKey != null) {
                ((Map) wampClientImpl.sessionState.codecOrCalls).remove(requestId);
                requestKey.result.fail(WampClientImpl.toErrorResult(wampClientImpl, value6, value7));
              }
              break;
            }
            default:
              break;
          }
        }
        break;
      }
      // Only the system_shutdown reason acts. The controller is marked not connected, its client
      // is shut down and its connector disconnected, and the error handler then gets a
      // DisconnectedException. A client without a reconnector ignores the frame.
      case 6: {
        Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
          ClientHandle listener = (ClientHandle) iterator.next();
          incomingMessage.objectAt(1);
          String value2 = incomingMessage.stringAt(2);
          if ("wamp.error.system_shutdown".equals(value2)) {
            Reconnector reconnector = listener.client.reconnector;
            if (reconnector != null) {
              reconnector.controller.connected = false;
              reconnector.controller.client.shutdown();
              reconnector.controller.connector.disconnect();
              DisconnectedException exception = new DisconnectedException();
              reconnector.errorHandler.onError(exception);
            }
          }
        }
        break;
      }
      // Types 3 and 2 carry no request id, so both settle the call stored under the client's
      // lastRequestId. Type 3 fails it with the details in slot 1 and the error in slot 2; type 2
      // below completes it with the payload in slot 2.
      case 3: {
        Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
          ClientHandle listener = (ClientHandle) iterator.next();
          MessageResponse value = incomingMessage.objectAt(1);
          String value2 = incomingMessage.stringAt(2);
          WampClientImpl wampClientImpl = listener.client;
          RequestKey requestKey = (RequestKey) ((Map) wampClientImpl.sessionState.codecOrCalls).get(
              wampClientImpl.lastRequestId);
          if (requestKey != null) {
            wampClientImpl = listener.client;
            ((Map) wampClientImpl.sessionState.codecOrCalls).remove(wampClientImpl.lastRequestId);
            requestKey.result.fail(WampClientImpl.toErrorResult(listener.client, value, value2));
          }
        }
        break;
      }
      case 2: {
        Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
          ClientHandle listener = (ClientHandle) iterator.next();
          incomingMessage.intAt(1);
          MessageResponse value2 = incomingMessage.objectAt(2);

          WampClientImpl wampClientImpl = listener.client;
          RequestKey requestKey = (RequestKey) ((Map) wampClientImpl.sessionState.codecOrCalls).get(
              wampClientImpl.lastRequestId);

          if (requestKey != null) {
            wampClientImpl = listener.client;
            ((Map) wampClientImpl.sessionState.codecOrCalls).remove(wampClientImpl
                .lastRequestId);
            PendingResult result = requestKey.result;
            try {
              Object value = value2.convert(requestKey.type);
              result.complete(new ResultValue(1, value));
            } catch (Exception exception) {
              result.fail(exception);
            }
          }
        }
        break;
      }
      default:
        break;
    }
  }
}
