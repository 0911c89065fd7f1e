/*
 * Finds the constant whose Mac name equals the string exactly. Case matters, so "hmacsha256"
 * returns null.
 */
package signature;

public class SignatureMethodFactory {

    /**
     * Gives null for an unknown or null name.
     */
    public static SignatureMethod forName(String name) {
        for (SignatureMethod method : SignatureMethod.values()) {
            if (method.getName().equals(name)) {
                return method;
            }
        }
        return null;
    }
}
