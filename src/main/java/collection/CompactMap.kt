package collection

/** A map kept in two small arrays. */
class CompactMap<K, V> : androidx.collection.ArrayMap<K, V>()
