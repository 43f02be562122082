// Stand-in for Answers (not served here): what an event carries, by attribute name.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AnswersEvent<T extends AnswersEvent<T>> {
    private final Map<String, Object> m_attributes = new LinkedHashMap<String, Object>();

    @SuppressWarnings("unchecked")
    T put(String strKey, Object value) {
        m_attributes.put(strKey, value);
        return (T) this;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + m_attributes;
    }
}
