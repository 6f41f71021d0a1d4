/*
 * Wraps a key so that equality and hash code follow the key's own equals and hashCode, with two
 * null keys equal and a null key hashing to 0; the context argument is not stored.
 */
package app.layout2;

 class KeyWrapper {
    private final Object key;

     public KeyWrapper(LayoutContext2 context, Object key) {

        this.key = key;
    }


    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null ||  getClass() != o.getClass()) return false;

        final KeyWrapper keyWrapper = (KeyWrapper) o;

        if (key != null ? !key.equals(keyWrapper.key) : keyWrapper.key != null)
            return false;

        return true;
    }

    public int hashCode() {
        return (key != null ? key.hashCode() : 0);
    }
}
