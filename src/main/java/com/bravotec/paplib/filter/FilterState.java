package com.bravotec.paplib.filter;

import java.util.HashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Contains a set of filters that represent a particular evaluation state.
 * It can be written to and read back from JSON.
 */
public class FilterState {
    /** The root node of the function that gives the final result. */
    public Filter result;

    /** The function that determines the set up for this state. */
    public Filter pre;

    /** The image that determines the original source filter for this state. */
    public Filter source;

    /** An instance where all filters are <code>null</code>. */
    public static FilterState NULL_INSTANCE = new FilterState();

    public static FilterState inJSON(String jsonString)
    {
        return inJSON(JsonParser.parseString(jsonString));
    }

    /**
     * Constructor for <code>NULL_INSTANCE</code> object.
     */
    public FilterState()
    {}

    public FilterState(Filter r, Filter p, Filter s)
    {
        result = r;
        pre = p;
        source = s;
    }

    public static FilterState inJSON(JsonElement json)
    {
        HashMap<Integer, Filter> filterIndexMap = new HashMap<Integer, Filter>();

        // Input must be a map with a "state" array and integer "result", "pre" and "source"
        // entries; "pre_state" and "source_state" arrays are decoded too where present. Any
        // failure, including missing keys or indices not found after decoding, becomes an
        // IllegalArgumentException without a message.
        if(!(json instanceof JsonObject))
            throw new IllegalArgumentException();
        JsonObject o = json.getAsJsonObject();

        try
        {
            Filter.decodeJSONArray(o.get("state").getAsJsonArray(), filterIndexMap);
            // States written before pre and source had trees of their own lack these entries.
            if (o.has("pre_state"))
                Filter.decodeJSONArray(o.get("pre_state").getAsJsonArray(), filterIndexMap);
            if (o.has("source_state"))
                Filter.decodeJSONArray(o.get("source_state").getAsJsonArray(), filterIndexMap);

            Filter r_filter = filterIndexMap.get(o.get("result").getAsInt());
            Filter pre_filter = filterIndexMap.get(o.get("pre").getAsInt());
            Filter source_filter = filterIndexMap.get(o.get("source").getAsInt());

            if(r_filter == null || pre_filter == null || source_filter == null)
                throw new IllegalArgumentException();

            return new FilterState(r_filter, pre_filter, source_filter);
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException();
        }
    }

    public String outJSON()
    {
        // result's tree is written under "state", and pre's and source's trees under "pre_state"
        // and "source_state", since they can lie outside result's tree (a generator does not read
        // pre). Nodes the trees share keep one hash code and decode to one instance. On
        // NULL_INSTANCE the result.outJSON call throws NullPointerException.
        String state = "{";
        state += "\"state\":";
        state += result.outJSON();
        state += ", \"pre_state\":" + pre.outJSON();
        state += ", \"source_state\":" + source.outJSON();
        state += ", \"result\":"+result.hashCode();
        state += ", \"pre\":"+pre.hashCode();
        state += ", \"source\":"+source.hashCode();
        return state + "}";
    }

    @Override
    public String toString()
    {
        return "result: "+result.outShort()+" pre: "+pre.outShort()+" source: "+source.outShort();
    }
}
