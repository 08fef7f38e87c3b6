/*
 * Holds seven string fields, each starting empty, and compares and hashes instances by the values
 * of all seven.
 */
package model;

import android.text.TextUtils;

import java.util.Arrays;

public class ProfileInfo {
    public String part1 = "";
    public String part2 = "";
    public String part3 = "";
    public String part4 = "";
    public String part5 = "";
    public String part6 = "";
    public String part7 = "";

    /**
     * TextUtils.equals treats two nulls as equal, so fields set to null still compare
     * consistently; a subclass instance also passes the instanceof check.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof ProfileInfo)) {
            return false;
        } else {
            ProfileInfo other = (ProfileInfo)o;
            if (!TextUtils.equals(this.part1, other.part1)) {
                return false;
            } else if (!TextUtils.equals(this.part2, other.part2)) {
                return false;
            } else if (!TextUtils.equals(this.part3, other.part3)) {
                return false;
            } else if (!TextUtils.equals(this.part4, other.part4)) {
                return false;
            } else if (!TextUtils.equals(this.part5, other.part5)) {
                return false;
            } else if (!TextUtils.equals(this.part6, other.part6)) {
                return false;
            } else {
                return TextUtils.equals(this.part7, other.part7);
            }
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, with a null field contributing 0, so
        // equal objects get equal hashes.
        return Arrays.hashCode(new Object[] {part1, part2, part3, part4, part5, part6, part7});
    }
}
