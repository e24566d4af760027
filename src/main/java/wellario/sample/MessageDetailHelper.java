/*
 * Holds only a final reference to MyMessageDetail, set once by the constructor.
 */
package wellario.sample;

class MessageDetailHelper {
    final MyMessageDetail detail;

    MessageDetailHelper(MyMessageDetail detail) {
        this.detail = detail;
    }
}
