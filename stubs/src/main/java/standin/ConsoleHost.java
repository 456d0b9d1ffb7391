// The example host: starts the mod in the stand-in game and plays its op player from standard
// input, one verb a line (see README.md).
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public final class ConsoleHost {
    private ConsoleHost() { }

    public static void main(String[] args) throws Exception {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        Host host = new Host();
        host.load();
        host.buildWorld();
        host.startServer();
        host.login();
        System.out.println("World: " + Host.describeWorld());
        System.out.println(host.positions());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.stripLeading();
            if (line.isBlank()) continue;
            String[] words = line.strip().split(" ");
            // tab keeps a trailing space: it asks for the next argument's completions
            String typed = line.length() > words[0].length() ? line.substring(words[0].length() + 1) : "";
            String rest = typed.strip();
            try {
                switch (words[0]) {
                    case "tab" -> System.out.println(host.complete(typed));
                    case "use" -> host.use(rest);
                    case "useon" -> System.out.println(host.useOn(rest));
                    case "key" -> host.key(rest);
                    case "move" -> { host.player.zza = Float.parseFloat(words[1]); host.player.xxa = Float.parseFloat(words[2]); }
                    case "look" -> { host.player.setYRot(Float.parseFloat(words[1])); host.player.setXRot(Float.parseFloat(words[2])); }
                    case "sneak" -> host.sneak();
                    case "tick" -> host.tick(rest.isEmpty() ? 1 : Integer.parseInt(rest));
                    case "screen" -> host.screen().forEach(System.out::println);
                    case "click" -> host.click(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                    case "type" -> host.type(rest);
                    case "scroll" -> host.scroll(Double.parseDouble(rest));
                    case "logout" -> host.logout();
                    case "login" -> host.login();
                    case "stop" -> {
                        host.stop();
                        return;
                    }
                    default -> {
                        if (!line.startsWith("/")) throw new IllegalArgumentException("Unknown verb: " + words[0]);
                        host.command(line.strip());
                    }
                }
                System.out.println(host.positions());
            } catch (RuntimeException e) {
                System.out.println("error: " + e.getMessage());
            }
        }
        host.stop();
    }
}
