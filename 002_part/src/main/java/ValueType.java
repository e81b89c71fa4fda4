public enum ValueType {
    Int, Short, Float, Double, Text
}
