package datatag

/** Names a piece of data; two tags with the same id are equal. */
data class DataTag(val id: String) {
    companion object {
        @JvmField
        val INVALID = DataTag("")
    }
}
