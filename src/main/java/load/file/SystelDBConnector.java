package load.file;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Conexión JDBC a la base "cuora" de una balanza (misma URL y credenciales que
 * ConfigSynchronizer).
 */
public class SystelDBConnector {

    private static final String DB_USER = "db_user";
    private static final String DB_PASSWORD = "<DB_PASSWORD>";

    /**
     * Abre la conexión a la balanza de la IP dada. connectTimeout y loginTimeout (segundos)
     * limitan la espera por una balanza que no responde.
     */
    public static Connection getConnection(String ip) throws SQLException {
        String dbUrl = "jdbc:postgresql://" + ip + ":5432/cuora?connectTimeout=5&loginTimeout=5";
        // The caller owns the returned connection and has to close it.
        return DriverManager.getConnection(dbUrl, DB_USER, DB_PASSWORD);
    }

    /**
     * Un departamento (línea id;nombre;ref;indice de DEPTOS.TXT).
     */
    public static class SystelDepto {

        /**
         * Only the id and the name of the four fields in a line are kept.
         */
        private final int id;
        private final String name;

        public SystelDepto(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
