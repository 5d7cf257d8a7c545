/*
 * Holds a search term's text and its id, with value equality on both fields. Equal instances
 * therefore match in hash-based collections, and equals and hashCode must stay in step if either
 * changes.
 */
package com.braveza.nuandaoapp.pojo;

public class SearchContent {

    private String content;
    private int id;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int hashCode() {
        // Example: content "a" (hash 97) with id 2 gives 31 * (31 * 1 + 97) + 2 = 3970, and null
        // content adds 0.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((content == null) ? 0 : content.hashCode());
        result = prime * result + id;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Because getClass is compared, a subclass instance never equals a plain SearchContent.
        if (getClass() != obj.getClass())
            return false;
        SearchContent other = (SearchContent) obj;
        if (content == null) {
            if (other.content != null)
                return false;
        } else if (!content.equals(other.content))
            return false;
        if (id != other.id)
            return false;
        return true;
    }

}
