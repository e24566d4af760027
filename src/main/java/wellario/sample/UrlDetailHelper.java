/*
 * Holds only a final reference to MyUrlDetail, assigned once in the constructor.
 */
package wellario.sample;

class UrlDetailHelper {

    UrlDetailHelper(MyUrlDetail detail) {
        this.detail = detail;
    }

    final MyUrlDetail detail;
}
