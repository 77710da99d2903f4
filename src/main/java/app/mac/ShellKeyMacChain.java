/*
 * Reads the eth0 MAC from the key sysfs files through three shell commands run one after another:
 * selectKeyVersion writes the version, its exit triggers writeKeyName, and that exit triggers
 * readKeyValue, which cats key_read and turns its hex output into text. Every outcome meets in
 * keyCallback, which caches a success in keyMac and reports it, or moves to the next chain on any
 * error. Only two brand|model strings use this path; other projects go straight to the next chain.
 */
package app.mac;

import com.normedex.lib.utils.Log;

import util.ShellRunner;

/**
 * 基于 Shell 命令获取 MAC 地址的链实现
 */
class ShellKeyMacChain extends MacChain {
    /**
     * Single meeting point for the shell steps; an error at any step moves the whole lookup on
     * through loadNextChain.
     */
    private final KeyCallback keyCallback = new KeyCallback() {
        @Override
        public void onSuccess(String hexMac) {
            keyMac = hexMac;
            notifyResult("eth0", hexMac);
        }

        @Override
        public void onError(String error) {
            loadNextChain();
        }
    };

    /**
     * Filled only by a successful asynchronous read, so queryMac can return a key MAC only after
     * loadAsync has finished on this same instance.
     */
    private String keyMac = "";


    @Override
    public String queryMac(String project) {
        //尝试从本地存储获取，如果有则直接返回
        String local_eth0 = readStoredMac("eth0");
        if (local_eth0 != null && !local_eth0.equals("")) {
            return local_eth0;
        }

        // Unlike loadAsync, this path runs no shell commands; it relies on the cached keyMac and
        // otherwise delegates.
        if (project.equalsIgnoreCase("LiTV|LB-1028") || project.equalsIgnoreCase("MBX|L005B xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx")) {
            if (keyMac != null && !keyMac.equalsIgnoreCase("")) {
                return keyMac;
            }
        }
        Log.error("MacChainLTAML03", " project = " + project + ", not PROJECT_LTAML03 or PROJECT_LTLAN01 skip");

        return delegateQuery(project);
    }

    @Override
    void loadAsync() {
        if (project.equalsIgnoreCase("LiTV|LB-1028") || project.equalsIgnoreCase("MBX|L005B xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx")) {
            selectKeyVersion();
        } else {
            Log.error("MacChainLTAML03", " project = " + project + ", not PROJECT_LTAML03 or PROJECT_LTLAN01 skip");
            loadNextChain();
        }
    }


    private void writeKeyName() {
        ShellRunner.execute("echo " + "mac" + " > " + "/sys/class/aml_keys/aml_keys/key_name",
            new ShellRunner.ShellCallback() {
                @Override
                public void onOutput(String output) {
                }

                @Override
                public void onError(String error) {
                    keyCallback.onError(error);
                }

                @Override
                public void onStderr(String output) {
                }

                // The next step runs on exit whatever the exit code, so a failed write still leads
                // to the read.
                @Override
                public void onExit(int exitCode, String description) {
                    readKeyValue();
                }
            });
    }

    private void readKeyValue() {
        ShellRunner.execute("cat " + "/sys/class/aml_keys/aml_keys/key_read", new ShellRunner.ShellCallback() {
            // Records that onOutput or onError has already reported, so onExit reports an error
            // only when neither did.
            private boolean answered;

            @Override
            public void onOutput(String output) {
                answered = true;
                try {
                    Log.info("MacChainLTAML03", output);
                    // The output is hex text, so for example "30" becomes "0" before
                    // normalization; a malformed or odd-length output throws in hexToText and is
                    // reported as an error. The value is not checked with isValidMac here.
                    String originMac = normalizeMac(hexToText(output));
                    // 验证并返回 MAC 地址
                    if (originMac != null && !originMac.equalsIgnoreCase("")) {
                        keyCallback.onSuccess(originMac);
                    } else {
                        // 结果为空视为失败
                        keyCallback.onError("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    keyCallback.onError(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                answered = true;
                keyCallback.onError(error);
            }

            @Override
            public void onStderr(String output) {
            }

            @Override
            public void onExit(int exitCode, String description) {
                if (!answered) {
                    answered = true;
                    keyCallback.onError(description);
                }
            }
        });
    }

    private void selectKeyVersion() {
        ShellRunner.execute("echo " + "nand3" + " > " + "/sys/class/aml_keys/aml_keys/version", new ShellRunner.ShellCallback() {
                                @Override
                                public void onOutput(String output) {
                                }

                                @Override
                                public void onError(String error) {
                                    keyCallback.onError(error);
                                }

                                @Override
                                public void onStderr(String output) {
                                }

                                @Override
                                public void onExit(int exitCode, String description) {
                                    writeKeyName();
                                }
                            }
        );

    }
    private interface KeyCallback {
        void onSuccess(String hexMac);

        void onError(String error);

    }
}
