package load.file;

public class Utils {

    // Elemento de la lista de balanzas: muestra el texto y guarda la fila completa como valor.
    public static class ListItemDevices {

        private final String text;
        private final String value;

        public ListItemDevices(String text, String value) {
            this.text = text;
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            // JList shows toString, so the list shows the text while getValue keeps the full row.
            return text;
        }
    }
}
