package welvelio.component.plugin;

import welvelio.component.plugin.exception.IEInOutPluginException;

import java.awt.GridLayout;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * In and Out server plugin based on WebOnto
 */
public class IEWebOntoPlugin extends IEIOServerPlugin {
    // platform dependent line separator
    private static final String ls = System.getProperty("line.separator");

    // It contains all the ontology information
    private String webontoContent = null;
    // The webonto utilities class
    private static IEWebOntoUtils webOnto = null;
    // the webonto default extension
    private static final String ONTO_EXTENSION = "webonto";
    // the webonto default server
    private static final String ONTO_SERVER = "ontology-server.example";
    // The webonto default port
    private static final int ONTO_PORT = 3000;

    /**
     * Default constructor; sets the properties of the plugin
     */
    public IEWebOntoPlugin() {
        super();
        setName("WebOntoPlugin");
        setType("IEInOutPlugin");
        setExtension(ONTO_EXTENSION);
        setServer(ONTO_SERVER);
        setPort(ONTO_PORT);

        setConfigurator(new IEWebOntoPluginConfigurator(this));
    }

    /**
     * Initializes the server
     * 
     * @param server The server location
     * @param port The server port
     * @exception IEInOutPluginException if anything goes wrong
     */
    public void initializeServer(String server, int port)
            throws IEInOutPluginException {
        setServer(server);
        setPort(port);

        try {
            webOnto = new IEWebOntoUtils(server, port);
        } catch (IOException e) {
            throw new IEInOutPluginException(e);
        }
    }

    /**
     * Logs into the server
     * 
     * @param login The user login name
     * @param password The user password
     * @return The login state
     * @throws IEInOutPluginException if anything goes wrong
     */
    public String logIntoServer(String login, String password)
            throws IEInOutPluginException {
        String log = null;
        try {
            log = webOnto.queryWebOnto(new StringBuffer("web-onto login \"")
                    .append(login).append("\" \"").append(password).append(
                            "\" HTTP/1.0").toString());
            if (!log.equals("OK")) {
                log = new StringBuffer(
                        "         You are not a registered user.").append("\n")
                        .append("If you want to register, please send an e-mail to:")
                        .append("\n").append("         registration@ontology-server.example")
                        .toString();
            }
        } catch (IOException e) {
            throw new IEInOutPluginException(e);
        }
        return log;
    }

    /**
     * Returns the set of ontologies
     * 
     * @param area The domain or other area where the ontologies are included
     * @return A list with the ontology items
     * @throws IEInOutPluginException if anything goes wrong
     */
    public Object[] getOntologies(String area) throws IEInOutPluginException {
        String[] ontos = null;
        try {
            ontos = (webOnto.queryWebOnto(new StringBuffer(
                    "web-onto get_all_ontologies_of_type ").append(area).append(
                    " webuser HTTP/1.0").toString())).split("\\[");
        } catch (IOException e) {
            throw new IEInOutPluginException(e);
        }
        if ((ontos.length == 1) && (ontos[0].equals(""))) {
            return null;
        }
        return ontos;
    }

    /**
     * Returns the set of classes
     * 
     * @param ontology The ontology that contains the set of classes
     * @param inheritance If the returned classes must be sorted by inheritance
     *        links
     * @return A list with the classes items
     * @throws IEInOutPluginException if anything goes wrong
     */
    public Object[] getClasses(String ontology, boolean inheritance)
            throws IEInOutPluginException {
        String[] clss = null;
        try {
            String ret = webOnto.queryWebOnto(new StringBuffer(
                    "web-onto view-ontology () -1 ").append(inheritance).append(
                    " false ").append(ontology).append(" classes HTTP/1.0").toString());
            clss = ret.substring(ret.indexOf("$") + 1, ret.length()).split(
                    "\\[");
            for (int i = 0; i < clss.length; i++) {
                if (clss[i].indexOf("{") != -1) {
                    clss[i] = clss[i].substring(0, clss[i].indexOf("{"));
                }
            }
        } catch (IOException e) {
            throw new IEInOutPluginException(e);
        }
        if ((clss.length == 1) && (clss[0].equals(""))) {
            return null;
        }
        return clss;
    }

    /**
     * Returns the set of slots
     * 
     * @param ontology The ontology that contains the set of slots
     * @param cls The class that is related with the slots
     * @return A list with the slots items
     * @throws IEInOutPluginException if anything goes wrong
     */
    public Object[] getSlots(String ontology, String cls)
            throws IEInOutPluginException {
        String[] slts = null;
        try {
            String temp = webOnto.queryWebOnto(new StringBuffer(
                    "web-onto class_info -1 ").append(ontology).append(" ").append(
                    cls).append(" HTTP/1.0").toString());
            int ind = temp.indexOf("{", temp.indexOf("{", temp.indexOf("{",
                    temp.indexOf("{") + 1) + 1) + 1);
            int sind = temp.indexOf("{", ind + 1);
            String temp2 = temp.substring(ind + 1, sind).concat(
                    temp.substring(sind + 1, temp.indexOf("{", sind + 1)));
            temp2 = temp2.replaceAll("nil%", "");
            slts = temp2.split("%");
        } catch (IOException e) {
            throw new IEInOutPluginException(e);
        }
        if ((slts.length == 1) && (slts[0].equals(""))) {
            return null;
        }
        return slts;
    }

    /**
     * Returns the set of methods
     * 
     * @param ontology The ontology that contains the set of methods
     * @param extended If we want a extended return of methods
     * @return A list with the methods of the ontology
     * @throws IEInOutPluginException if anything goes wrong
     */
    public Object[] getOntologyMethods(String ontology, boolean extended)
            throws IEInOutPluginException {
        String[] mtds = null;
        try {
            mtds = (webOnto.queryWebOnto(new StringBuffer("irs ontology-methods ").append(
                    ontology).append(" ").append(extended).append(
                    " HTTP/1.0").toString())).split(" ");
        } catch (IOException e) {
            throw new IEInOutPluginException(e);
        }
        if ((mtds.length == 1) && (mtds[0].equals(""))) {
            return null;
        }
        return mtds;
    }

    /**
     * Returns the set of tasks
     * 
     * @param ontology The ontology that contains the set of tasks
     * @param extended If we want a extended return of tasks
     * @return A list with the tasks of the ontology
     * @throws IEInOutPluginException if anything goes wrong
     */
    public Object[] getOntologyTasks(String ontology, boolean extended)
            throws IEInOutPluginException {
        String[] tsks = null;
        try {
            tsks = (webOnto.queryWebOnto(new StringBuffer("irs ontology-tasks ").append(
                    ontology).append(" ").append(extended).append(
                    " HTTP/1.0").toString())).split(" ");
        } catch (IOException e) {
            throw new IEInOutPluginException(e);
        }
        if ((tsks.length == 1) && (tsks[0].equals(""))) {
            return null;
        }
        return tsks;
    }

    /**
     * Returns the set of methods of a specific task
     * 
     * @param ontology The ontology that contains the specific task
     * @param task The task item whose contained methods we must obtain
     * @return A list with the methods of the task
     * @throws IEInOutPluginException if anything goes wrong
     */
    public Object[] getTaskMethods(String task, String ontology)
            throws IEInOutPluginException {
        String[] tmtds = null;
        try {
            tmtds = (webOnto.queryWebOnto(new StringBuffer("irs task-methods ").append(
                    task).append(" ").append(ontology).append(" HTTP/1.0").toString())).split("%");
        } catch (IOException e) {
            throw new IEInOutPluginException(e);
        }
        if ((tmtds.length == 1) && (tmtds[0].equals(""))) {
            return null;
        }
        return tmtds;
    }

    /**
     * Returns the information of an ontology
     * 
     * @param args The information location
     * @return A string with the result of the information requested
     * @throws IEInOutPluginException if anything goes wrong
     */
    public String getOntologyInfo(String args) throws IEInOutPluginException {
        String ret = null;
        try {
            ret = webOnto.queryWebOnto(new StringBuffer("mnm html_info ").append(
                    args).append(" ").append(args).append(" :ontology HTTP/1.0").toString());
        } catch (IOException e) {
            throw new IEInOutPluginException(e);
        }
        return ret;
    }

    /**
     * It returns the class information of an ontology
     * 
     * @param ontology The ontology which is associated with the class
     * @param cls The class item whose information we must obtain
     * @return A string with the result of the information requested
     * @throws IEInOutPluginException if anything goes wrong
     */
    public String getClassInfo(String ontology, String cls)
            throws IEInOutPluginException {
        String ret = null;
        try {
            ret = webOnto.queryWebOnto(new StringBuffer("mnm html_info ").append(
                    ontology).append(" ").append(cls).append(" :class HTTP/1.0").toString());
        } catch (IOException e) {
            throw new IEInOutPluginException(e);
        }
        return ret;
    }

    /**
     * It returns the slot information of an ontology
     * 
     * @param ontology The ontology which is associated with the slot
     * @param slot The slot item whose information we must obtain
     * @return A string with the result of the information requested
     * @throws IEInOutPluginException if anything goes wrong
     */
    public String getSlotInfo(String ontology, String slot)
            throws IEInOutPluginException {
        String ret = null;
        try {
            ret = webOnto.queryWebOnto(new StringBuffer("mnm html_info ").append(
                    ontology).append(" ").append(slot).append(" :relation HTTP/1.0").toString());
        } catch (IOException e) {
            throw new IEInOutPluginException(e);
        }
        return ret;
    }

    /**
     * It returns the method information
     * 
     * @param ontology The ontology which is associated with the method
     * @param method The method item whose information we must obtain
     * @return A string with the result of the information requested
     * @throws IEInOutPluginException if anything goes wrong
     */
    public String getMethodInfo(String ontology, String method)
            throws IEInOutPluginException {
        String ret = null;
        try {
            ret = webOnto.queryWebOnto(new StringBuffer("irs method-details ").append(
                    ontology).append(" ").append(method).append(" HTTP/1.0").toString());
        } catch (IOException e) {
            throw new IEInOutPluginException(e);
        }
        return ret;
    }

    /**
     * It returns the task information
     * 
     * @param ontology The ontology which is associated with the task
     * @param task The task item whose information we must obtain
     * @return A string with the result of the information requested
     * @throws IEInOutPluginException if anything goes wrong
     */
    public String getTaskInfo(String ontology, String task)
            throws IEInOutPluginException {
        String ret = null;
        try {
            ret = webOnto.queryWebOnto(new StringBuffer("irs task-details ").append(
                    ontology).append(" ").append(task).append(" HTTP/1.0").toString());
        } catch (IOException e) {
            throw new IEInOutPluginException(e);
        }
        return ret;
    }

    /**
     * It returns the information of an ontology
     * 
     * @param ontology The ontology which is associated with the unknown
     * @param unknown The unknown information that must be searched into the
     *        ontology
     * @return A string with the result of the information requested
     * @throws IEInOutPluginException if anything goes wrong
     */
    public String getUnknownInfo(String ontology, String unknown)
            throws IEInOutPluginException {
        String ret = null;
        try {
            ret = webOnto.queryWebOnto(new StringBuffer("mnm html_info ").append(
                    ontology).append(" ").append(unknown).append(" :unknown HTTP/1.0").toString());
        } catch (IOException e) {
            throw new IEInOutPluginException(e);
        }
        return ret;
    }

    /**
     * It formats an instance in order to be stored in the plugin
     * 
     * @param domain That will hold the instance
     * @param instance That will be inserted
     * @param content The instance content as a Vector
     */
    public void format(String domain, String instance, Object content) {
        Vector values = (Vector) content;
        int length = values.size();

        // Build the new_definition request with the instance slots
        StringBuffer content1 = new StringBuffer(new StringBuffer(
                "web-onto new_definition ").append(domain).append(" @").toString());
        content1.append(new StringBuffer("(def-instance ").append(
                values.get(0).toString()).append(" ").append(instance).append(
                " @(").toString());
        for (int i = 1; i < length - 1; i += 2) {
            content1.append(new StringBuffer("(").append(values.get(i).toString()).append(
                    " ").append(values.get(i + 1).toString()).append(
                    ")@ ").toString());
        }
        content1.delete(content1.length() - 2, content1.length());

        content1.append(")) HTTP/1.0");
        this.webontoContent = content1.toString();
    }

    /**
     * It prints the formatted instance as a String
     */
    public void print() {
        if (webontoContent != null) {
            System.out.println(this.webontoContent);
        }
    }

    /**
     * Saves the content into a local file localized in target
     * 
     * @param target The save file target
     * @throws IEInOutPluginException if the file cannot be written
     */
    public void save(String target) throws IEInOutPluginException {
        BufferedWriter bw = null;
        FileWriter fw = null;
        if (!target.endsWith(ONTO_EXTENSION)) {
            target = target.concat("." + ONTO_EXTENSION);
        }
        try {
            fw = new FileWriter(target, false);
            if (webontoContent != null) {
                bw = new BufferedWriter(fw);

                // replace all \n with ls
                webontoContent = webontoContent.replaceAll("\n", ls);

                bw.write(webontoContent, 0, webontoContent.length());
                bw.flush();
                bw.close();
            }
            fw.close();
        } catch (IOException e) {
            throw new IEInOutPluginException(e);
        } finally {
            try {
                if (fw != null)
                    fw.close();
            } catch (IOException e) {
            }
        }
    }

    public void commit() throws IEInOutPluginException {
        if (webontoContent != null) {
            try {
                String ret = webOnto.queryWebOnto(webontoContent);
                System.out.println(ret);
            } catch (IOException e) {
                throw new IEInOutPluginException(e);
            }
        }
    }

    // ------------------- INNER CLASSES ---------------------------------

    // WebOnto properties and Query interface
    private class IEWebOntoUtils {
        // server, and port
        private String server = null;
        private int port = 0;

        /**
         * Default constructor: checks that a socket can be opened to the
         * specified server
         * 
         * @param server the server where the socket connects
         * @param port the port number
         * @throws IOException if the connection can not be opened
         */
        public IEWebOntoUtils(String server, int port) throws IOException {
            this.server = server;
            this.port = port;

            Socket socket;
            try {
                socket = new Socket(server, port);
                socket.close();
            } catch (IOException e) {
                throw e;
            }
        }

        /**
         * Makes a query to the WebOnto session and returns the result
         * 
         * @param term to query
         * @return the result
         * @throws IOException if the connection can not be opened, or if there
         *         is some I/O exception
         */
        public String queryWebOnto(String term) throws IOException {
            String ret = null;
            Socket socket = null;

            if ((server == null) || (port == 0)) {
                throw new IOException(
                        "Server parameters have not been initialized");
            } else {
                try {
                    socket = new Socket(server, port);
                    PrintWriter out = new PrintWriter(socket.getOutputStream(),
                            true);

                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(socket.getInputStream()));
                    out.println(new StringBuffer(term).append(ls).append(ls).toString());

                    ret = in.readLine();
                    out.close();
                    in.close();
                    socket.close();
                } catch (IOException e) {
                    throw e;
                } finally {
                    if (socket != null)
                        socket.close();
                }
                return ret;
            }
        }
    }

    // -------------------- CONFIGURATOR CLASS -----------------------------

    static class IEWebOntoPluginConfigurator extends IEPluginConfigurator {
        // the owner
        private final IEWebOntoPlugin owner;

        IEWebOntoPluginConfigurator(IEWebOntoPlugin owner) {
            super();
            this.owner = owner;
            this.setLayout(new GridLayout(3, 1));
            this.add(new JLabel("WebOnto Plugin.", SwingConstants.CENTER));
            this.add(new JLabel("No preferences available for this plugin.",
                    SwingConstants.CENTER));
            this.add(new JLabel("Sorry. :P", SwingConstants.CENTER));
        }

        public void showSettings() {
        }

        public void applySettings() {
        }

        public void applyDefaultSettings() {
        }

        public void discardSettings() {
        }
    }
}
