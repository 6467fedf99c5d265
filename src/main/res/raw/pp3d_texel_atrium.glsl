// Texel hook of the atrium tunnel: nothing to add to the pass-through.
