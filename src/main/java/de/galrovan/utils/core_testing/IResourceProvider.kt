package de.galrovan.utils.core_testing

import java.io.InputStream

public interface IResourceProvider {
    /**
     * Resolves a string resource by its integer id.
     */
    public fun getString(id: Int): String
    /** Opens the asset with the given file name as a stream. */
    public fun readAsset(fileName: String): InputStream
}
